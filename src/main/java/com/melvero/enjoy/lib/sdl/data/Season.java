package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.ListableType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

/**
 * A Season is a Pack too. Contains a set of movies. This set of movies is the "episodes" of the season
 * Depending on the navigation in the list, a Season can become a finalProduct (so you can see movies but not episodes) 
 *
 */
public class Season extends Pack implements Parcelable{
	
	private String serieId;
	private String seasonId;
	private int year;

	/**
	 * Ids start as empty strings and year and duration as 0, not null.
	 */
	public Season() {
		this.serieId = "";
		this.seasonId = "";
		setYear(0);
		setDuration(0);
		super.setType(ProductType.Season);
	}
	
	
	/**
	 * Copies the ids and year as they are, even when empty or zero.
	 */
	public Season update(Season p_season)
	{
		Season t_season = p_season;
		super.update(t_season);
		setSerieId(t_season.getSerieId());
		setSeasonId(t_season.getSeasonId());
		setYear(t_season.getYear());
		return this;
	}
	
	public String getSerieId() {
		return serieId;
	}
	public void setSerieId(String serieId) {
		this.serieId = serieId;
	}
	public String getSeasonId() {
		return seasonId;
	}
	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}
	
	public void setYear(int year) {
		this.year = year;
	}
	
	public int getYear() {
		return year;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Season fields follow the Pack fields; the parcel constructor reads them in this order.
		writePackToParcel(dest, flags);
		dest.writeString(getSerieId());
		dest.writeString(getSeasonId());
		dest.writeInt(getYear());
	}
	
	public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {  
        @Override  
        public Season createFromParcel(Parcel source) {
            return new Season(source);  
        }  

        @Override  
        public Season[] newArray(int size) {  
            return new Season[size];  
        }  
    }; 
	

	/**
	 * Parcelling constructor
	 */
	private Season(Parcel in)
	{
		super(in);
		setSerieId(in.readString());
		setSeasonId(in.readString());
		setYear(in.readInt());
	}
	
	/**
	 * A season is always listed as a final product, unlike the type check in Pack.getListType.
	 */
	@Override
	public ListableType getListType()
	{
		return ListableType.FinalProduct;
	}
}
