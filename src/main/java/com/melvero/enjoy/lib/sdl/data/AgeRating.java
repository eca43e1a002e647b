/*
 * Holds one age rating (id, name, text, icon, display order and minimum age) and moves it between
 * Android components as a Parcelable. Ratings sort by age alone through compareTo. writeToParcel
 * and the private Parcel constructor must handle the fields in the same order, because the parcel
 * carries no field names.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AgeRating implements Parcelable, Comparable<AgeRating> {

	private int id;
	private String name;
	private String text;
	private Image icon;
	private int order;
	private int age;

	public AgeRating() {
		id = 0;
		name = "";
		text = "";
		icon = null;
		order = 0;
		age = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	@Override
	public int compareTo(AgeRating another) {
		int cmpAge = another.getAge();
		if (this.age > cmpAge)
			return 1;
		else if (this.age == cmpAge)
			return 0;
		else
			return -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(text);
		// A null icon is allowed here: writeParcelable records null and readParcelable gives null
		// back.
		dest.writeParcelable(icon, 0);
		dest.writeInt(order);
		dest.writeInt(age);
	}

	public static final Parcelable.Creator<AgeRating> CREATOR = new Parcelable.Creator<AgeRating>() {
		@Override
		public AgeRating createFromParcel(Parcel source) {
			return new AgeRating(source);
		}

		@Override
		public AgeRating[] newArray(int size) {
			return new AgeRating[size];
		}
	};

	private AgeRating(Parcel in) {
		this();
		setId(in.readInt());
		setName(in.readString());
		setText(in.readString());
		setIcon((Image) in.readParcelable(Image.class.getClassLoader()));
		setOrder(in.readInt());
		setAge(in.readInt());
	}

}
