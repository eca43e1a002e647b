/*
 * Fetches genres from the Genre API by single id, by a list of ids, all at once, or by filter
 * text. The three list methods share a private helper that runs the request and converts each
 * entry of the reply's List. getGenre converts the whole reply itself and returns null when there
 * is no reply.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Genre;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreService extends APIService
{
	public GenreService(Service srv)
	{
		super(srv);

		apiServiceName = "Genre";
	}

	public Genre getGenre(String p_genreId)
	{
		Genre genre = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("genreId", p_genreId));

		JSONObject result = gvpService.executeRequest(apiServiceName, "GetGenre", true, params, false);
		if (result != null)
		{
			genre = JsonToDto.initializeGenre(result);
		}

		return genre;
	}

	/**
	 * Returns null when there is no reply or when List is missing or malformed, and discards any
	 * genres already parsed. params may be null, as getAllGenres passes.
	 */
	private ArrayList<Genre> getGenres(String method, ArrayList<NameValuePair> params)
	{
		ArrayList<Genre> genres = null;

		JSONObject result = gvpService.executeRequest(apiServiceName, method, true, params, false);
		if (result != null)
		{
			// The list is created only after a reply arrives, so an empty list means the server
			// returned an empty List.
			genres = new ArrayList<Genre>();
			try
			{
				JSONArray list = result.getJSONArray("List");

				for (int i = 0; i < list.length(); i++)
				{
					genres.add(JsonToDto.initializeGenre(list.getJSONObject(i)));
				}
			}
			catch (JSONException e)
			{
				Log.d(Tag, "error getting genres", e);
				genres = null;
			}
		}

		return genres;
	}

	public ArrayList<Genre> getGenres(String p_genreIds)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// All ids go in one string, sent as given.
		params.add(new BasicNameValuePair("genreIds", p_genreIds));

		return getGenres("GetGenres", params);
	}

	public ArrayList<Genre> getAllGenres()
	{
		return getGenres("GetAllGenres", null);
	}

	public ArrayList<Genre> searchGenres(String p_filter)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("filter", p_filter));

		return getGenres("SearchGenres", params);
	}
}
