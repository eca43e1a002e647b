/*
 * Models a pack typed as Serie that also keeps a list of Season objects and a serie id. addSeason
 * merges by season id, updating a matching season in place and appending one with a new id.
 * Parcelling appends the seasons and the serie id after the shared pack data.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;

/**
 * A Serie is a Pack too. Serie is a set of seasons. Season is a pack too.
 * Depending on the navigation in the lists Serie can be a pack or final product.
 */
public class Serie extends Pack implements Parcelable {

	ArrayList<Season> seasons;
	String serieId;

	public Serie() {
		this.seasons = new ArrayList<Season>();
		this.serieId = "";
		super.setType(ProductType.Serie);

		// A new Serie is created as not rentable.
		setCanRent(false);
	}

	public String getSerieId() {
		return serieId;
	}

	public void setSerieId(String p_serieId) {
		this.serieId = p_serieId;
	}
	
	/**
	 * The seasons list is taken over by reference from the other serie, not merged item by item.
	 */
	public Serie update(Serie p_serie)
	{
		Serie t_serie = p_serie;
		super.update(t_serie);
		
		setSeasons(t_serie.getSeasons());
		setSerieId(t_serie.getSerieId());
		return this;
	}

	public ArrayList<Season> getSeasons() {
		return seasons;
	}

	public void setSeasons(ArrayList<Season> p_seasons) {
		this.seasons = p_seasons;
	}

	/**
	 * Linear search that returns the first season whose getId equals seasonId, or null if none
	 * does.
	 */
	public Season getSeason(String seasonId) {
		Season ret = null;

		for (int i = 0; ret == null && i < seasons.size(); i++) {
			Season act = seasons.get(i);
			if (act.getId().equals(seasonId))
				ret = act;
		}

		return ret;
	}
	
	/**
	 * A season with a known id is updated in place rather than added again. For example, adding a
	 * season whose id "s1" already exists leaves the list size unchanged.
	 */
	public void addSeason(Season p_season){
		Season exists = getSeason(p_season.getId());
		if(exists == null)
			seasons.add(p_season);
		else
			exists.update(p_season);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		writePackToParcel (dest, flags);
		// The seasons go after the pack data and before the serie id, the same order the parcel
		// constructor reads.
		dest.writeTypedList(getSeasons());
		dest.writeString(getSerieId());

	}
	
	public static final Parcelable.Creator<Serie> CREATOR = new Parcelable.Creator<Serie>() {  
        @Override  
        public Serie createFromParcel(Parcel source) {
            return new Serie(source);  
        }  

        @Override  
        public Serie[] newArray(int size) {  
            return new Serie[size];  
        }  
    };  

	private Serie (Parcel in)
	{
		super(in);
		
        // The parcel constructor skips the no-arg constructor, so seasons is null until it is
        // created here for readTypedList to fill.
        if (this.seasons == null)
        	this.seasons = new ArrayList<Season>();
        
        in.readTypedList(getSeasons(), Season.CREATOR);
		setSerieId(in.readString());
	}

}
