/*
 * Carries a legal text with an id, name, numeric source, subject, numeric language id and HTML
 * body, and moves it across Android Parcels. writeToParcel and the Parcel constructor must keep
 * the same field order and types: string, string, int, string, int, string. CREATOR calls the
 * Parcel constructor to rebuild an instance, and each field is restored through its setter.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LegalConditions implements Parcelable
{
	private String Id;
	private String Name;
	private int Source;
	private String Subject;
	private int Language;
	private String Html;
	
	public LegalConditions()
  {
  }
	
	public LegalConditions(Parcel in) {
		this();
		this.setId(in.readString());
		this.setName(in.readString());
		this.setSource(in.readInt());
		this.setSubject(in.readString());
		// The Language field is an int id, set and read through the LanguageId accessors.
		this.setLanguageId(in.readInt());
		this.setHtml(in.readString());
	}

	public void setId(String id)
	{
		this.Id = id;
	}

	public String getId()
	{
		return this.Id;
	}

	public void setName(String name)
	{
		this.Name = name;
	}

	public String getName()
	{
		return this.Name;
	}
	
	public void setSource(int source)
	{
		this.Source = source;
	}
	
	public int getSource()
	{
		return this.Source;
	}

	public void setSubject(String subject)
	{
		this.Subject = subject;
	}

	public String getSubject()
	{
		return this.Subject;
	}

	public void setLanguageId(int id)
	{
		this.Language = id;
	}
	
	public int getLanguageId()
	{
		return this.Language;
	}

	public void setHtml(String html)
	{
		this.Html = html;
	}

	public String getHtml()
	{
		return this.Html;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getId());
		dest.writeString(this.getName());
		dest.writeInt(this.getSource());
		dest.writeString(this.getSubject());
		dest.writeInt(this.getLanguageId());
		dest.writeString(this.getHtml());
	}

	public static final Parcelable.Creator<LegalConditions> CREATOR = new Parcelable.Creator<LegalConditions>() {
		public LegalConditions createFromParcel(Parcel in) {
			return new LegalConditions(in);
		}

		public LegalConditions[] newArray(int size) {
			return new LegalConditions[size];
		}
	};
}
