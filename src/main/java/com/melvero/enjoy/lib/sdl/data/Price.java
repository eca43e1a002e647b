/*
 * Describes one price option: a string id, a name, an amount as a double, a recurrence type, a
 * separate recurring flag and a quality level. Defaults are empty strings, 0, false and the
 * Unknown enum values. writeToParcel and the private Parcel constructor handle the six fields in
 * the same order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.QualityType;
import com.melvero.enjoy.lib.sdl.data.type.RecurrenceType;

public class Price implements Parcelable {

	private String id;
	private String name;
	private double value;
	private RecurrenceType recurrence;
	/**
	 * Stored apart from recurrence; neither setter updates the other, so the two can disagree.
	 */
	private boolean recurring;
	private QualityType quality;

	public Price() {
		id = "";
		name = "";
		value = 0;
		recurrence = RecurrenceType.Unknown;
		recurring = false;
		quality = QualityType.Unknown;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public RecurrenceType getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(RecurrenceType recurrence) {
		this.recurrence = recurrence;
	}

	public boolean isRecurring() {
		return recurring;
	}

	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}

	public void setQuality(QualityType quality) {
		this.quality = quality;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeDouble(value);
		// Both enums go out as their int value() and come back through fromInt, and the flag goes
		// out as 1 or 0; a null recurrence or quality fails here.
		dest.writeInt(recurrence.value());
		dest.writeInt(recurring ? 1 : 0);
		dest.writeInt(quality.value());
	}

	public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
		@Override
		public Price createFromParcel(Parcel source) {
			return new Price(source);
		}

		@Override
		public Price[] newArray(int size) {
			return new Price[size];
		}
	};

	private Price(Parcel in) {
		this();
		setId(in.readString());
		setName(in.readString());
		setValue(in.readDouble());
		setRecurrence(RecurrenceType.fromInt(in.readInt()));
		setRecurring(in.readInt() == 1);
		setQuality(QualityType.fromInt(in.readInt()));
	}

}
