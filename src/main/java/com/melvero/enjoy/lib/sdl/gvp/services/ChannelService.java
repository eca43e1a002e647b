/*
 * Reads channels, modelled as categories, and their products from the Channel API. getChannel
 * first looks in the catalog map held by gvpService and only asks the server on a miss. The other
 * methods build parameter lists and pass them to inherited helpers that request and convert
 * category lists, channel trees or product pages. Optional filters are sent only when they carry a
 * value: -1 for int arguments, Unknown for enums and an empty string for the type filter all mean
 * the parameter is left out.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.HighlightType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChannelService extends APIService
{
	public ChannelService(Service srv)
	{
		super(srv);

		// Overrides the inherited log tag used by the Log.d calls in this class.
		Tag = "ChannelService";
		apiServiceName = "Channel";
	}

	/**
	 * Returns the channel from the cached catalog, or requests it from the server.
	 *
	 * @param p_channelId
	 * @return program category
	 */
	public Category getChannel(String p_channelId)
	{
		// Logs every catalog entry name on each call, before the lookup; each catalog value must
		// be non-null for getName.
		for (String key : gvpService.getCatalog().keySet())
		{
			Log.d(Tag, "Catalog: " + gvpService.getCatalog().get(key).getName());
		}

		// A cache hit returns without any request. A channel fetched from the server below is not
		// added to the catalog by this method.
		if (gvpService.getCatalog().containsKey(p_channelId))
		{
			return gvpService.getCatalog().get(p_channelId);
		}

		Category cat = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channelId", p_channelId));

		// On no reply cat stays null, so null is returned.
		JSONObject result = gvpService.executeRequest(apiServiceName, "GetChannel", true, params, false);
		if (result != null)
		{
			cat = JsonToDto.initializeCategory(result);
		}

		return cat;
	}

	public Category getAllChannels()
	{
		// Sends no parameters.
		return getCategoryList("GetAllChannels", null, false);
	}

	@Deprecated
	public Vector<Product> getChannelSimpleMovies(String p_channelId, String p_includeChildMovies, int p_sort, int p_offset, int p_limit, int p_adultFilter, String p_typeFilter)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channelId", p_channelId));
		params.add(new BasicNameValuePair("includeChildMovies", p_includeChildMovies));
		// Unlike BundleService, the checks here are against -1, so 0 for sort, offset, limit or
		// adultFilter is still sent.
		if (p_sort > -1)
		{
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort)));
		}
		if (p_offset > -1)
		{
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (p_limit > -1)
		{
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}
		if (p_adultFilter > -1)
		{
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter)));
		}
		if (!p_typeFilter.equalsIgnoreCase(""))
		{
			params.add(new BasicNameValuePair("typeFilter", String.valueOf(p_typeFilter)));
		}

		return getMovies("GetChannelSimpleMovies", params, false, p_offset);
	}

	public Vector<Product> getChannelSimpleProducts(String p_channelId, String p_includeChildMovies, String p_typeFilter, MovieSortType p_sort, AdultFilterType p_adultFilter, int p_offset)
	{
		// Fixed page size, so the limit check below always passes and 15 is always sent.
		int limit = 15;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channelId", p_channelId));
		// The caller's includeChildMovies value is sent under the includeChildProducts key.
		params.add(new BasicNameValuePair("includeChildProducts", p_includeChildMovies));

		if (p_sort != MovieSortType.Unknown)
		{
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));
		}
		if (p_offset > -1)
		{
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		}
		if (limit > -1)
		{
			params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		}
		if (p_adultFilter != AdultFilterType.Unknown)
		{
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		}
		// p_typeFilter must not be null.
		if (!p_typeFilter.equalsIgnoreCase(""))
		{
			params.add(new BasicNameValuePair("typeFilter", String.valueOf(p_typeFilter)));
		}

		return getUnifiedProducts("GetChannelSimpleProducts", params, false, p_offset);
	}

	/**
	 * retrieves a tree of channels from father to children, up to five levels deep
	 * 
	 * @param channelId
	 * @param p_sort
	 * @return root category of the tree
	 */
	public Category getDetailedChannelTree(String channelId, MovieSortType p_sort, AdultFilterType p_adultFilter, String p_typeFilter, int p_movieObjectsPerChannel)
	{
		// Tree depth is fixed at five levels, and productTypeFilter is always sent empty,
		// separately from the optional typeFilter.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentChannelId", channelId));
		params.add(new BasicNameValuePair("channelLevels", "5"));
		params.add(new BasicNameValuePair("movieObjectsPerChannel", String.valueOf(p_movieObjectsPerChannel)));
		params.add(new BasicNameValuePair("productTypeFilter", ""));
		if (p_sort != MovieSortType.Unknown)
		{
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));
		}
		if (p_adultFilter != AdultFilterType.Unknown)
		{
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		}
		if (!p_typeFilter.equalsIgnoreCase(""))
		{
			params.add(new BasicNameValuePair("typeFilter", String.valueOf(p_typeFilter)));
		}
		return getCategoryTree("GetDetailedChannelTree", params, false);// init products false
	}

	/**
	 * retrieves a tree of channels from father to children, including products under channels
	 * 
	 * @param channelId
	 * @param p_sort
	 * @param p_adultFilter
	 * @param p_typeFilter
	 * @param p_productObjectsPerChannel
	 * @return root category of the tree
	 */
	public Category getDetailedChannelTreeWithProducts(String channelId, MovieSortType p_sort, AdultFilterType p_adultFilter, String p_typeFilter, int p_productObjectsPerChannel)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("productObjectsPerChannel", String.valueOf(p_productObjectsPerChannel)));
		params.add(new BasicNameValuePair("parentChannelId", channelId));
		params.add(new BasicNameValuePair("channelLevels", "5"));
		params.add(new BasicNameValuePair("productTypeFilter", ""));
		if (p_sort != MovieSortType.Unknown)
		{
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));
		}
		if (p_adultFilter != AdultFilterType.Unknown)
		{
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		}
		if (!p_typeFilter.equalsIgnoreCase(""))
		{
			params.add(new BasicNameValuePair("typeFilter", String.valueOf(p_typeFilter)));
		}

		// The endpoint name differs from the method name: GetDetailedChannelProductsTree.
		return getCategoryTree("GetDetailedChannelProductsTree", params, true);// init products true
	}

	public Vector<Product> getChannelHighlights(String p_channelId, HighlightType p_highlightType, int p_sort)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channelId", p_channelId));
		params.add(new BasicNameValuePair("highlightType", String.valueOf(p_highlightType.value())));
		// Uses the inherited p_limit field; a value of 0 is still sent because the check is
		// against -1.
		if (p_limit > -1)
		{
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		}
		if (p_sort > -1)
		{
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort)));
		}

		// -1 is passed as the offset because this request sends no offset.
		return getMovies("GetChannelHighlights", params, false, -1);
	}
}
