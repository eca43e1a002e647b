/*
 * Fetches bundles and the products inside them from the Bundle API. Each method builds a parameter
 * list and hands it to the inherited helpers getPack, getPacks and getMovies, which run the
 * request and turn the reply into data objects. Paging is driven by the caller's offset and a page
 * size that comes either from the inherited p_limit field or from a local value.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BundleService extends APIService
{
	public BundleService(Service srv)
	{
		super(srv);

		apiServiceName = "Bundle";
	}

	public Bundle getBundle(String p_bundleId)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bundleId", p_bundleId));
		// The cast relies on getPack returning a Bundle when asked for ProductType.Bundle.
		return (Bundle) getPack("GetBundle", params, ProductType.Bundle);
	}

	/**
	 * All ids go in one string, sent as given; getPacks is told the offset is 0.
	 */
	public Vector<Bundle> getBundles(String p_bundleIds)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bundleIds", p_bundleIds));
		return (Vector<Bundle>) getPacks("GetBundles", params, ProductType.Bundle, 0);
	}

	public Vector<Bundle> getAllBundles(int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// Offset and limit are sent only when positive, so an offset of 0 leaves the parameter
		// out.
		if (p_offset > 0)
		{
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		// p_limit here is the inherited field, so its current value sets the page size for this
		// call.
		if (p_limit > 0)
		{
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}

		return (Vector<Bundle>) getPacks("GetAllBundles", params, ProductType.Bundle, p_offset);
	}

	public Vector<Bundle> getMovieBundles(String p_movieId, int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		if (p_offset > 0)
		{
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (p_limit > 0)
		{
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}

		return (Vector<Bundle>) getPacks("GetMovieBundles", params, ProductType.Bundle, p_offset);
	}

	public Vector<Product> getBundleMovies(String p_bundleId, Availability av, String p_typeFilter, MovieSortType p_sort, AdultFilterType p_adultFilter, int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bundleId", p_bundleId));
		// This local p_limit of 15 hides the inherited field, so this method always asks for 15
		// items per page.
		int p_limit = 15;
		if (p_offset > 0)
		{
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (p_limit > 0)
		{
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}
		// p_typeFilter must not be null; an empty string leaves the filter out.
		if (!p_typeFilter.equals(""))
		{
			params.add(new BasicNameValuePair("typeFilter", p_typeFilter));
		}

		// p_adultFilter and p_sort must be non-null; an enum value of 0 or less leaves that
		// parameter out.
		if (p_adultFilter.value() > 0)
		{
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		}
		if (p_sort.value() > 0)
		{
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));
		}

		// av is handed to getMovies along with the offset, which getMovies also receives
		// separately from the request parameters.
		return getMovies("GetBundleMovies", av, params, false, p_offset);
	}
}
