/*
 * Describes one playable video file: its id, extension, DRM, quality and media types, plus its
 * audio tracks and subtitles. The enums are parcelled as int value() numbers and rebuilt with each
 * type's fromInt. The two lists are written with writeTypedList and rebuilt with the Audio and
 * Subtitle creators.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.DrmType;
import com.melvero.enjoy.lib.sdl.data.type.MediaType;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;

import java.util.ArrayList;

public class VideoFile implements Parcelable {

	private int id;
	private String extension;
	private DrmType drmType;
	private QualityType qualityType;
	private MediaType type;
	private ArrayList<Audio> audios;
	private ArrayList<Subtitle> subtitles;

	public VideoFile() {
		id = 0;
		extension = "";
		drmType = DrmType.Unknown;
		qualityType = QualityType.Unknown;
		type = MediaType.Unknown;
		// Both lists start empty rather than null, which the Parcel constructor relies on.
		audios = new ArrayList<Audio>();
		subtitles = new ArrayList<Subtitle>();
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public DrmType getDrmType() {
		return drmType;
	}

	public void setDrmType(DrmType drmType) {
		this.drmType = drmType;
	}

	public QualityType getQualityType() {
		return qualityType;
	}

	public void setQualityType(QualityType qualityType) {
		this.qualityType = qualityType;
	}

	public MediaType getType() {
		return type;
	}

	public void setType(MediaType type) {
		this.type = type;
	}

	/**
	 * Returns the live list, so changes the caller makes alter this file's tracks.
	 */
	public ArrayList<Audio> getAudios() {
		return audios;
	}

	public void setAudios(ArrayList<Audio> audios) {
		this.audios = audios;
	}

	public ArrayList<Subtitle> getSubtitles() {
		return subtitles;
	}

	public void setSubtitles(ArrayList<Subtitle> subtitles) {
		this.subtitles = subtitles;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(extension);
		dest.writeInt(drmType.value());
		dest.writeInt(qualityType.value());
		dest.writeInt(type.value());
		dest.writeTypedList(audios);
		dest.writeTypedList(subtitles);
	}

	public static final Parcelable.Creator<VideoFile> CREATOR = new Parcelable.Creator<VideoFile>() {
		@Override
		public VideoFile createFromParcel(Parcel source) {
			return new VideoFile(source);
		}

		@Override
		public VideoFile[] newArray(int size) {
			return new VideoFile[size];
		}
	};

	private VideoFile(Parcel in) {
		// this() must run before readTypedList, because that call fills an existing list and the
		// lists are only created in the no-argument constructor.
		this();
		setId(in.readInt());
		setExtension(in.readString());
		setDrmType(DrmType.fromInt(in.readInt()));
		setQualityType(QualityType.fromInt(in.readInt()));
		setType(MediaType.fromInt(in.readInt()));
		// Audio entries are read before subtitles, matching the write order; each element is
		// rebuilt by its own CREATOR.
		in.readTypedList(audios, Audio.CREATOR);
		in.readTypedList(subtitles, Subtitle.CREATOR);
	}

}
