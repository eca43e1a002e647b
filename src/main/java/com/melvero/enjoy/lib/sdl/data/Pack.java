/*
 * Models a product that groups playable items. Its vector keeps only Movie- or Episode-typed
 * products, and every add or replace recomputes childrenCount and the pack's age rating. update
 * copies another pack through the same replace path, then takes that pack's count and status.
 * Subclasses call writePackToParcel first and then append their own fields, and the parcel
 * constructor reads back in the same order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.type.ListableType;
import com.melvero.enjoy.lib.sdl.data.type.PackStatusType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.Vector;

public abstract class Pack extends Product implements Parcelable{

	private Vector<Movie> movies;
	/**
	 * The add methods reset this to movies.size(), so a larger server total must be set after
	 * them.
	 */
	private int childrenCount = 0;

	private PackStatusType status;

	
	public Pack(){

		movies = new Vector<Movie>();

		this.status = PackStatusType.Unknown;
	}
	public void clear(){
		super.clear();
		if ( movies != null && movies.isEmpty()==false)
			movies.clear();
	}
	
	public Vector<? extends Product> getMovies() {
		return movies;
	}
	
	/**
	 * Return the number of children. Usefull in scenarios where there is need to show a number like 468
	 * but we didn't bring all the children till the last.
	 * @return int
	 */
	public int getChildrenCount() {
		return childrenCount;
	}
	
	/**
	 * The pack exists to show 12 items and since we know that in fact there are 468 items but we just got 12
	 * As far as we been able to reached out with paginator.
	 * @param childrenCount
	 */
	public void setChildrenCount(int childrenCount) {
		// Zero or negative counts are ignored and the previous count stays.
		if(childrenCount > 0)
			this.childrenCount = childrenCount;	
	}
	

	public void setMovies(Vector<? extends Product> m){
		addMovies(m, true);
	}
	
	public void addMovies(Vector<? extends Product> p_movies){
		addMovies(p_movies, false);
	}

	/**
	 * Null input changes nothing. With p_overwrite set, the current items are cleared first. For
	 * example, a batch of Movie, Season, Episode added to an empty pack keeps two items and sets
	 * childrenCount to 2.
	 */
	private void addMovies(Vector<? extends Product> p_movies, boolean p_overwrite){
		if(p_movies != null ){
			if(p_overwrite && movies != null){
				movies.clear();
			}
			if(movies == null)
				movies = new Vector<Movie>();
			
			for(Product t_movie : p_movies)
			{
				if(t_movie.getType() == ProductType.Movie || t_movie.getType() == ProductType.Episode)
				{
					movies.add((Movie)t_movie);
				}
			}
			childrenCount = movies.size();
			calculatePackAgeRating(p_movies);
		}
	}


	public void setStatus(PackStatusType status){
		if(status != null)
			this.status = status;
	}
	
	public PackStatusType getStatus() {
		return status;
	}

	public int getNumProducts(){
		return movies.size();
	}
	
	/**
	 * The ages come from p_movies, including items that were filtered out, but only when the pack
	 * holds at least one item; otherwise nothing changes. The start value is the pack's own rating
	 * if its id is positive, else the first item's rating. The scan raises it to any higher age
	 * and stops on reaching the settings maximum, or 1000 if there is none. For example, ages 7,
	 * 12, 16 with a maximum of 18 give 16.
	 */
	private void calculatePackAgeRating(Vector<? extends Product> p_movies)
	{
		Vector<? extends Product> t_movies = movies;
		if(movies != null && movies.size() > 0)
			t_movies = p_movies;
		
		if(t_movies != null && t_movies.size() > 0)
		{
			Product pr = t_movies.get(0);
			AgeRating t_age = null;
			if(getAgeRating() != null && getAgeRating().getId() > 0)
				t_age = getAgeRating();
			else if(pr != null)
				t_age = pr.getAgeRating();
			else	// age rating is not present
			{
				t_age = new AgeRating();
				t_age.setAge(0);
			}

			AgeRating t_maxRatingAge = AppSettings
					.getService().getInstanceSettings().getMaxAgeRating();
			if(t_maxRatingAge == null)
			{
				t_maxRatingAge = new AgeRating();
				t_maxRatingAge.setAge(1000);
			}

			int size = t_movies.size();
			for(int i = 0; i < size && t_age != null && t_age.getAge() != t_maxRatingAge.getAge() ; i++)
			{
				Product p = t_movies.get(i);
				if(p != null && p.getAgeRating().getAge() > t_age.getAge())
					t_age = t_movies.get(i).getAgeRating();
			}
			this.setAgeRating(t_age);
		}
	}


	public Pack update(Pack p_pack) {
		super.update(p_pack);
		addMovies(p_pack.getMovies(),true);
		// addMovies has just set the count to the copied size, so a positive total from the source
		// overrides it here.
		setChildrenCount(p_pack.getChildrenCount());
		setStatus(p_pack.getStatus());
		return this;
	}
	
	
	
	/**
	 * The parcel constructor reads back in this same order: product fields, count, movies, status.
	 */
	protected void writePackToParcel(Parcel dest, int flags) 
	{
		writeProductToParcel(dest, flags);
		dest.writeInt(getChildrenCount());
		dest.writeTypedList(getMovies());
		dest.writeInt(getStatus().value());
	}
	
	@Override
	public ListableType getListType()
	{
		if(getType() == ProductType.Playlist || getType() == ProductType.Serie)
		{
			return ListableType.NonFinalProduct;
		}
		return ListableType.FinalProduct;
	}


	@SuppressWarnings("unchecked")
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writePackToParcel(dest, flags);
	}
	
	/**
	 * Parcelling constructor
	 */
	@SuppressWarnings("unchecked")
	protected Pack (Parcel in)
	{
		super(in);
		

		setChildrenCount(in.readInt());
		
		// The parcel constructor skips the no-arg constructor, so movies must be created here
		// before readTypedList fills it.
		if (movies == null)
			movies = new Vector<Movie>();

		in.readTypedList(movies, Movie.CREATOR);
		
		setStatus(PackStatusType.fromInt(in.readInt()));
	}
	
	
	
}
