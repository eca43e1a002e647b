/*
 * Holds a genre's id and name, defaulting to 0 and an empty string, and parcels them as an int
 * followed by a string.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Genre implements Parcelable {

	private int id;
	private String name;

	public Genre() {
		id = 0;
		name = "";
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {
		@Override
		public Genre createFromParcel(Parcel source) {
			return new Genre(source);
		}

		@Override
		public Genre[] newArray(int size) {
			return new Genre[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes, id first and then name; swapping either side
	 * would misread the parcel.
	 */
	private Genre(Parcel in) {
		this();
		setId(in.readInt());
		setName(in.readString());
	}

}
