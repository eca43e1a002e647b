/*
 * Holds an id, a title and a value, and moves them across Android Parcels. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them: id, title, value.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Credit implements Parcelable
{
	String ID;
	String Title;
	int Value;
	
	public Credit()
  {
  }
  
  public Credit(Parcel in) {
		this();
		this.setID(in.readInt());
		this.setTitle(in.readString());
		this.setValue(in.readInt());
	}

	/**
	 * The int id is stored as its decimal string, which lets writeToParcel parse it back to an
	 * int.
	 */
	public void setID(int p_id)
	{
		this.ID = String.valueOf(p_id);		
	}
	
	public void setTitle(String p_title)
	{
		this.Title = p_title;
	}
	
	public void setValue(int p_val)
	{
		this.Value = p_val;		
	}
	
	public String getID()
	{
		return this.ID;		
	}
  
  public String getName()
	{
		return this.Title;
	}
	
	public int getValue()
	{
		return this.Value;		
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The id must be set before parceling, because parsing a null id throws.
		dest.writeInt(Integer.parseInt(this.getID()));
		dest.writeString(this.getName());
		dest.writeInt(this.getValue());
	}

	public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
		public Credit createFromParcel(Parcel in) {
			return new Credit(in);
		}

		public Credit[] newArray(int size) {
			return new Credit[size];
		}
	};

}
