package com.melvero.enjoy.lib.sdl.gvp.services;

import android.util.Log;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.SubtitleJSONFile;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that queries API related movie things
 * 
 */

public class MovieService extends APIService {

	/**
	 * Creates the movie service object for managing API movie objects
	 * 
	 * @param srv
	 *            parent
	 */
	public MovieService(Service srv) {
		super(srv);
		// Every request in this class is sent under this service name.
		apiServiceName = "Movie";
	}

	/**
	 * Retrieves full movie data
	 * 
	 * @param p_movieId
	 *            movie ID
	 * @param type
	 *            play type
	 * @return movie data
	 */
	public Product getMovie(String p_movieId, String type) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		params.add(new BasicNameValuePair("playType", type));

		return getProduct("GetMovie", params, true);
	}

	/**
	 * Retrieves full movie data
	 * 
	 * @param p_movieId
	 *            movie ID
	 * @return movie data
	 */
	public Product getMovie(String p_movieId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));

		return getProduct("GetMovie", params, true);
	}

	/**
	 * Retrieves full data of several movies
	 * 
	 * @param p_movieIds
	 *            movie IDs
	 * @return list of movies
	 */
	public Vector<Product> getMovies(String p_movieIds) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieIds", p_movieIds));

		// -1 is the offset this class passes for calls without paging.
		return getMovies("GetMovies", params, true, -1);
	}

	/**
	 * Get all movies
	 * 
	 * @return list of movies available on catalog
	 */
	public Vector<Product> getAllSimpleMovies() {
		return getMovies("GetAllSimpleMovies", null, false, -1);
	}

	/**
	 * Retrieves all seasons of a movie
	 * 
	 * @param p_movieId
	 *            series ID
	 * @return list of seasons
	 */
	public Vector<Product> getSeriesSeasonSimpleMovies(String p_movieId) {
		return getSeriesSeasonSimpleMovies(p_movieId, null);
	}

	/**
	 * Retrieves all seasons of a movie
	 * 
	 * @param p_movieId
	 *            series ID
	 * @param av
	 *            if needed, the returned data will be filtered by this param
	 * @return list of seasons
	 */
	public Vector<Product> getSeriesSeasonSimpleMovies(String p_movieId,
			Availability av) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		Vector<Product> seasons = getMovies("GetSeriesSeasonSimpleMovies", av,
				params, false, -1);

		// Every season takes the series id as its pack id and Season as its pack type.
		for (Product pr : seasons) {
			pr.setPackId(p_movieId);
			pr.setPackType(ProductType.Season);
		}

		return seasons;
	}

	/**
	 * Retrieves all episodes of a season
	 * 
	 * @param p_movieId
	 *            season ID
	 * @return list of episodes
	 */
	public Vector<Product> getSeasonEpisodeSimpleMovies(String p_movieId) {
		return getSeasonEpisodeSimpleMovies(p_movieId, null, -1);
	}

	/**
	 * Retrieves all episodes of a season
	 * 
	 * @param p_movieId
	 *            season ID
	 * @param av
	 *            if needed, the returned data will be filtered by this param
	 * @param offset
	 *            current page
	 * @return list of episodes
	 */
	public Vector<Product> getSeasonEpisodeSimpleMovies(String p_movieId,
			Availability av, int offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		// offset is sent only for pages after the first. The raw value, including 0 or -1, still
		// goes to getMovies.
		if (offset > 0) {
			params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		}

		Vector<Product> episodes = getMovies("GetSeasonEpisodeSimpleMovies",
				av, params, false, offset);
		// Episodes are also given pack type Season, with the season id as pack id.
		for (Product pr : episodes) {
			pr.setPackId(p_movieId);
			pr.setPackType(ProductType.Season);
		}
		return episodes;
	}

	/**
	 * Search for movies matching the given values
	 * 
	 * @param searchValues
	 *            values to search
	 * @param p_searchType
	 *            search type
	 * @param offset
	 *            current page
	 * @return list of movies
	 */
	public Vector<Product> searchSimpleMovies(String[] searchValues,
			int p_searchType, int offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every search sends the same fixed adult filter.
		params.add(new BasicNameValuePair("adultFilter", "3"));

		JSONArray searchTerms = new JSONArray();
		for (int i = 0; i < searchValues.length; i++) {
			JSONObject searchTerm = new JSONObject();
			try {
				// Each term's ID is its index in searchValues, and all terms share one Type sent
				// as a string. For example, {"a","b"} with type 2 gives terms with ID 0/Value "a"
				// and ID 1/Value "b", both with Type "2".
				searchTerm.put("ID", i);
				searchTerm.put("Type", String.valueOf(p_searchType));
				searchTerm.put("Value", searchValues[i]);
			} catch (JSONException e) {
				// A failed put is only logged; the possibly incomplete term is still appended.
				Log.e(Tag, "Error in search simple movies", e);
			}

			searchTerms.put(searchTerm);
		}

		Log.d(Tag, "searchTerms = " + searchTerms.toString());

		// The whole term array is sent as a single JSON text parameter.
		params.add(new BasicNameValuePair("filter", searchTerms.toString()));
		params.add(new BasicNameValuePair("includeChildMovies", "true"));
		params.add(new BasicNameValuePair("resultFilter",
				Service.DefaultAllGVPMovieTypeFilter));
		params.add(new BasicNameValuePair("sort", "1"));
		params.add(new BasicNameValuePair("typeFilter", "0"));

		if (offset > 0) {
			params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		}

		return getUnifiedProducts("SearchSimpleMovies", params, true, offset);
	}

	/**
	 * Retrieves all purchase offers related to a move
	 * 
	 * @param p_movieId
	 *            movie ID
	 * @return list of packs
	 */
	public HashMap<ProductType, Vector<Product>> getMovieCommercialOffers(
			String p_movieId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));

		Vector<Product> products = getProducts("GetMovieCommercialOffers",
				params, -1);
		HashMap<ProductType, Vector<Product>> packs = new HashMap<ProductType, Vector<Product>>();

		// Offers are grouped by product type. A type with no offers has no key, so get() on the
		// result can return null.
		Iterator<Product> iterator = products.iterator();
		while (iterator.hasNext()) {
			Product current = iterator.next();
			if (!packs.containsKey(current.getType())) {
				packs.put(current.getType(), new Vector<Product>());
			}
			packs.get(current.getType()).add(current);
		}

		return packs;
	}

	/**
	 * Retrieves subtitle.json file url
	 * 
	 * @param p_movieId
	 *            movie ID
	 * @param p_subtitleId
	 *            subtitle ID
	 * @return subtitle file data
	 */
	public SubtitleJSONFile getSubtitleJSONFile(String p_movieId,
			String p_subtitleId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		params.add(new BasicNameValuePair("subtitleId", p_subtitleId));

		return getSubtitleJSONFile("GetSubtitle", params);
	}
}
