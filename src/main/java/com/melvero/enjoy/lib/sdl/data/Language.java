/*
 * Holds a language as three strings (id, name and code), all empty by default. It is parcelled on
 * its own and also nested inside Audio and Subtitle, which read it back with this class's loader.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Language implements Parcelable {

	private String id;
	private String name;
	private String code;

	public Language() {
		id = "";
		name = "";
		code = "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(code);
	}

	public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
		@Override
		public Language createFromParcel(Parcel source) {
			return new Language(source);
		}

		@Override
		public Language[] newArray(int size) {
			return new Language[size];
		}
	};

	/**
	 * Reads the fields in the order id, name, code, the same order writeToParcel uses; the parcel
	 * carries no field names, so order is the only link between the two.
	 */
	private Language(Parcel in) {
		this();
		setId(in.readString());
		setName(in.readString());
		setCode(in.readString());
	}

}
