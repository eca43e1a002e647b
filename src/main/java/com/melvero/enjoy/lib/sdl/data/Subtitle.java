/*
 * Describes one subtitle track: a numeric id, an optional Language, and file and type strings. It
 * can be built empty or from an id. It is parcelled field by field, and VideoFile carries a typed
 * list of these tracks.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Subtitle implements Parcelable {

	private int id;
	private Language language;
	private String file;
	private String type;

	public Subtitle() {
		id = 0;
		language = null;
		file = "";
		type = "";
	}

	public Subtitle(int id) {
		// Runs the no-argument constructor first so language, file and type get their defaults
		// before the id is set.
		this();
		setId(id);
	}

	public void setId(int id) {
		this.id = id;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// A null language is written as null and read back as null.
		dest.writeParcelable(language, 0);
		dest.writeString(file);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<Subtitle> CREATOR = new Parcelable.Creator<Subtitle>() {
		@Override
		public Subtitle createFromParcel(Parcel source) {
			return new Subtitle(source);
		}

		@Override
		public Subtitle[] newArray(int size) {
			return new Subtitle[size];
		}
	};

	private Subtitle(Parcel in) {
		this();
		setId(in.readInt());
		setLanguage((Language) in.readParcelable(Language.class.getClassLoader()));
		setFile(in.readString());
		setType(in.readString());
	}

}
