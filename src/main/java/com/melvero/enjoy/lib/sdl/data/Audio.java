/*
 * Wraps the Language of one audio track so it can be parcelled; the language starts as null and is
 * written as a nested Parcelable.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Audio implements Parcelable {

	private Language language;

	public Audio() {
		language = null;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(language, 0);
	}

	public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
		@Override
		public Audio createFromParcel(Parcel source) {
			return new Audio(source);
		}

		@Override
		public Audio[] newArray(int size) {
			return new Audio[size];
		}
	};

	private Audio(Parcel in) {
		this();
		// Reads with Language's class loader so the nested object is rebuilt; a null written by
		// writeToParcel comes back as null.
		setLanguage((Language) in.readParcelable(Language.class.getClassLoader()));
	}

}
