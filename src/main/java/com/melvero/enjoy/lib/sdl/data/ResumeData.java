/*
 * Holds where playback should resume: a time and an optional Subtitle, starting at 0 with no
 * subtitle.
 */
package com.melvero.enjoy.lib.sdl.data;

public class ResumeData {

	private int resumeTime;
	private Subtitle subtitle;

	public ResumeData() {
		resumeTime = 0;
		subtitle = null;
	}

	public void setResumeTime(int resumeTime) {
		this.resumeTime = resumeTime;
	}

	public void setSubtitle(Subtitle subtitle) {
		this.subtitle = subtitle;
	}

}
