/*
 * Asks the Recommendation API for products related to a channel, person, genre or movie. All four
 * methods follow one pattern. The anchor id goes under its own key, and the type filter is added
 * only when it is positive. The inherited getMovies helper then sends the request and builds the
 * product Vector, starting at offset 0.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Product;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecommendationService extends APIService {
	
	public RecommendationService(Service srv) {
		super(srv);
		apiServiceName = "Recommendation";
	}
	
	public Vector<Product> getChannelRecommendations(String p_channelId, int p_type)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channelId", p_channelId));
		
		// For example, p_type 2 sends type=2, while 0 or any negative value sends no type at all.
		if (p_type > 0)
			params.add(new BasicNameValuePair("type", String.valueOf(p_type)));
		
		return getMovies("GetChannelRecommendations", params, false,0);
	}
	
	public Vector<Product> getPersonRecommendations(String p_personId, int p_type)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("personId", p_personId));
		
		if (p_type > 0)
			params.add(new BasicNameValuePair("type", String.valueOf(p_type)));
		
		return getMovies("GetPersonRecommendations", params, false,0);
	}
	
	public Vector<Product> getGenreRecommendations(String p_genreId, int p_type)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("genreId", p_genreId));
		
		if (p_type > 0)
			params.add(new BasicNameValuePair("type", String.valueOf(p_type)));
		
		return getMovies("GetGenreRecommendations", params, false,0);
	}
	
	public Vector<Product> getMovieRecommendations(String p_movieId, int p_type)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		
		if (p_type > 0)
			params.add(new BasicNameValuePair("type", String.valueOf(p_type)));
		
		return getMovies("GetMovieRecommendations", params, false,0);
	}
}
