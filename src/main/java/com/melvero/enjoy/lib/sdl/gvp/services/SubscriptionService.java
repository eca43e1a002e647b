/*
 * Queries the Subscription API for a single subscription, for lists of subscriptions, and for the
 * movies that one subscription contains. Subscription lookups go through the inherited getPack and
 * getPacks helpers with ProductType.Subscription and cast the result, while the movie list uses
 * getMovies with an Availability. Paging uses an offset from the caller and a limit from the
 * inherited p_limit field, except in getSubscriptionMovies, which sets its own limit.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubscriptionService extends APIService {

	public SubscriptionService(Service srv) {
		super(srv);
		apiServiceName = "Subscription";
	}

	public Subscription getSubscription(String p_subscriptionId)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("subscriptionId", p_subscriptionId));
		
		return (Subscription)getPack("GetSubscription", params, ProductType.Subscription);
	}
	
	public Vector<Subscription> getSubscriptions(String p_subscriptionIds)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// All ids travel as one string, so the caller is responsible for formatting the id list.
		params.add(new BasicNameValuePair("subscriptionIds", p_subscriptionIds));
		
		return (Vector<Subscription>)getPacks("GetSubscriptions", params, ProductType.Subscription,0);
	}
	
	public Vector<Subscription> getAllSubscriptions(String typeFilter,int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Offset 0 is sent here, while getMovieSubscriptions below sends only a positive offset; a
		// negative offset is left out. typeFilter must not be null, since an empty string is how
		// the filter is skipped.
		if (p_offset >= 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		if (!typeFilter.equalsIgnoreCase(""))
			params.add(new BasicNameValuePair("typeFilter", typeFilter));
		
		return (Vector<Subscription>)getPacks("GetAllSubscriptions", params, ProductType.Subscription,p_offset);
	}
	
	public Vector<Subscription> getMovieSubscriptions(String p_movieId, int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("movieId", p_movieId));
		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)	
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		
		return (Vector<Subscription>)getPacks("GetMovieSubscriptions", params, ProductType.Subscription, p_offset);
	}

	public Vector<Product> getSubscriptionMovies(String p_subscriptionId, Availability av, AdultFilterType p_adultFilter, String productFilter, MovieSortType p_sort, int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// This local variable shadows the inherited p_limit, so every page of subscription movies
		// asks for 15 items.
		int p_limit = 15;
		
		params.add(new BasicNameValuePair("subscriptionId", p_subscriptionId));
		// Adult filter and sort are sent only when their value() is positive, so a zero value
		// leaves them out of the request.
		if (p_adultFilter.value() > 0)
			params.add(new BasicNameValuePair("adultfilter", String.valueOf(p_adultFilter.value())));
		
		// The product filter goes out under the key typeFilter.
		if (!productFilter.equalsIgnoreCase(""))
			params.add(new BasicNameValuePair("typeFilter", productFilter));
		
		if (p_offset >= 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		
		if (p_sort.value() > 0)
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));

		return getMovies("GetSubscriptionMovies",av, params, false,p_offset);
	}
}
