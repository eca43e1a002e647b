/*
 * Holds a person credited on a product: a numeric id, a name and a RoleType role, defaulting to 0,
 * empty and RoleType.Unknown. All three are parcelled in that order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.RoleType;

public class Person implements Parcelable {

	private int id;
	private String name;
	private RoleType role;

	public Person() {
		id = 0;
		name = "";
		role = RoleType.Unknown;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RoleType getRole() {
		return role;
	}

	public void setRole(RoleType role) {
		this.role = role;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		// The role is written as its int value() and restored with RoleType.fromInt, so the role
		// must be non-null when parcelled.
		dest.writeInt(role.value());
	}

	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
		@Override
		public Person createFromParcel(Parcel source) {
			return new Person(source);
		}

		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};

	/**
	 * Reached only through CREATOR; it reads the id, then the name, then the role number.
	 */
	private Person(Parcel in) {
		this();
		setId(in.readInt());
		setName(in.readString());
		setRole(RoleType.fromInt(in.readInt()));
	}

}
