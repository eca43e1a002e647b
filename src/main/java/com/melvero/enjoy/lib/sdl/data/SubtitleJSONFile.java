/*
 * Holds a parsed subtitle file: id, language and name strings plus two lists, start times and
 * texts, both empty by default.
 */
package com.melvero.enjoy.lib.sdl.data;

import java.util.ArrayList;

public class SubtitleJSONFile {

	private String id;
	private String language;
	private String name;
	private ArrayList<Integer> subtitlesStartTime;
	private ArrayList<String> subtitlesText;

	public SubtitleJSONFile() {
		id = "";
		language = "";
		name = "";
		subtitlesStartTime = new ArrayList<Integer>();
		subtitlesText = new ArrayList<String>();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given list itself, not a copy, and nothing checks that both lists have the same
	 * length.
	 */
	public void setSubtitlesStartTime(ArrayList<Integer> subtitlesStartTime) {
		this.subtitlesStartTime = subtitlesStartTime;
	}

	public void setSubtitlesText(ArrayList<String> subtitlesText) {
		this.subtitlesText = subtitlesText;
	}

}
