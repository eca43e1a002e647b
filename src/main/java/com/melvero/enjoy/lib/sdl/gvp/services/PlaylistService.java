package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Service that queries API related playlist things
 * 
 */

public class PlaylistService extends APIService {

	/**
	 * Creates the playlist service object for managing API playlist objects
	 * 
	 * @param srv
	 *            parent
	 */
	public PlaylistService(Service srv) {
		super(srv);
		apiServiceName = "Playlist";
	}

	/**
	 * Retrieves a playlist by ID
	 * 
	 * @param p_playlistId
	 * @return single playlist
	 */
	public Playlist getPlaylist(String p_playlistId) {
		Playlist playlist = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("playlistId", p_playlistId));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetPlaylist", true, params, false);
		if (result != null) {
			// Built from the top-level response, not from a Content field.
			playlist = JsonToDto.initializePlaylist(result);

			User u = gvpService.getUser();
			// The user's timestamp is copied only when both the playlist and the user exist.
			if (playlist != null && u != null)
				playlist.setTimeStamp(u.getTimestamp());
		}

		return playlist;
	}

	/**
	 * Retrieves several playlists by ID
	 * 
	 * @param p_playlistIds
	 * @return list of playlists
	 */
	public Vector<Playlist> getPlaylists(String p_playlistIds) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("playlistIds", p_playlistIds));

		return getPlaylists("GetPlaylists", params, -1);
	}

	/**
	 * Retrieves all available playlists
	 * 
	 * @param p_offset
	 *            current page
	 * @return list of playlists
	 */
	public Vector<Playlist> getAllPlaylists(int p_offset) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each page asks the server for 15 playlists.
		int limit = 15;
		// offset is sent only for pages after the first, while the raw value still goes to
		// getPlaylists.
		if (p_offset > 0) {
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (limit > 0) {
			params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		}

		return getPlaylists("GetAllPlaylists", params, p_offset);
	}

	/**
	 * Retrieves all the playlists where a movie belongs
	 * 
	 * @param p_movieId
	 *            movie ID
	 * @return list of playlists that contain the movie
	 */
	public Vector<Playlist> getMoviePlaylists(String p_movieId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		int p_offset = 0;
		if (p_offset > 0) {
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (p_limit > 0) {
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}
		params.add(new BasicNameValuePair("movieId", p_movieId));

		return getPlaylists("GetMoviePlaylists", params, p_offset);
	}

	/**
	 * Retrieves all the movies related with a playlist
	 * 
	 * @param p_playlistId
	 *            Playlist ID
	 * @param av
	 *            if needed, the returned data will be filtered by this param
	 * @param p_adultFilter
	 *            adult content filter, sent only when greater than 0
	 * @param p_typeFilter
	 *            type filter, sent only when not empty
	 * @param p_offset
	 *            current page
	 * @return List of movies
	 */
	public Vector<Product> getPlaylistMovies(String p_playlistId,
			Availability av, AdultFilterType p_adultFilter,
			String p_typeFilter, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("playlistId", p_playlistId));
		if (p_offset > 0) {
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (p_limit > 0) {
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}
		// p_typeFilter must not be null. An empty string leaves the type filter out.
		if (!p_typeFilter.equals("")) {
			params.add(new BasicNameValuePair("typeFilter", String
					.valueOf(p_typeFilter)));
		}
		// p_adultFilter must not be null. Values of 0 or below leave the adult filter out.
		if (p_adultFilter.value() > 0) {
			params.add(new BasicNameValuePair("adultFilter", String
					.valueOf(p_adultFilter.value())));
		}

		// The raw p_offset is passed on even when it was not sent as a parameter.
		return getMovies("GetPlaylistMovies", av, params, true, p_offset);
	}

}
