/*
 * Fetches live TV data from the remote API: active channels, the user's subscribed and favorite
 * channel IDs, schedules, stream URLs and single-channel details. Each method puts its query
 * parameters into name-value pairs and sends them through the shared gvpService.executeRequest
 * under the service name set by the constructor. It then reads the JSON "Content" member and turns
 * each entry into a data object with JsonToDto. A null response, or a JSONException raised before
 * the result list is created, leaves null as the return value. The exception is
 * getPersonalLiveChannels, which returns a list in every case.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.LiveChannel;
import com.melvero.enjoy.lib.sdl.data.LiveSchedule;
import com.melvero.enjoy.lib.sdl.data.LiveStream;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that queries API related live things
 * 
 */

public class LiveService extends APIService {

	/**
	 * Creates the live service object for managing API live objects
	 * 
	 * @param srv
	 *            parent
	 */
	public LiveService(Service srv) {
		super(srv);
		// Every request in this class passes apiServiceName to executeRequest, so it has to be set
		// here, after the parent constructor runs.
		apiServiceName = "Epg";
	}

	/**
	 * Get live channels
	 * 
	 * @return live channels list
	 */
	public Vector<Product> getActiveLiveChannels() {
		Vector<Product> live = null;

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetActiveLiveChannels", true, null, true);
		if (result != null) {
			try {
				JSONObject content = result.getJSONObject("Content");
				JSONArray list = content.getJSONArray("List");

				// The vector is created only after "Content" and "List" are found. If an element
				// fails partway through the loop, the caller gets the channels added so far, not
				// null.
				live = new Vector<Product>();
				for (int i = 0; i < list.length(); i++) {
					live.add(JsonToDto.initializeLiveChannel(list
							.getJSONObject(i)));
				}
			} catch (JSONException e) {
				Log.d(Tag, "error getting live channels", e);
			}
		}

		return live;
	}

	/**
	 * Get personal live channels
	 * 
	 * @return live channels Ids list
	 */
	public ArrayList<ArrayList<String>> getPersonalLiveChannels() {
		// Created before the request, so callers never get null, only an outer list holding zero,
		// one or two inner lists.
		ArrayList<ArrayList<String>> personalLiveChannels = new ArrayList<ArrayList<String>>();

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetPersonalLiveChannels", true, null, true);
		if (result != null) {
			try {
				JSONObject content = result.getJSONObject("Content");
				JSONArray subscribed = content
						.getJSONArray("UserLiveChannels");
				// Both arrays are read before anything is added, so if either key is missing the
				// outer list stays empty.
				JSONArray favorites = content
						.getJSONArray("FavoriteLiveChannels");

				// Index 0 of the outer list holds subscribed IDs and index 1 holds favorite IDs.
				// If reading favorites fails midway, the outer list has size 1, with only the
				// subscribed list.
				ArrayList<String> subscribedList = new ArrayList<String>();
				for (int i = 0; i < subscribed.length(); i++) {
					subscribedList.add(subscribed.getString(i));
				}
				personalLiveChannels.add(subscribedList);

				ArrayList<String> favoritesList = new ArrayList<String>();
				for (int i = 0; i < favorites.length(); i++) {
					favoritesList.add(favorites.getString(i));
				}
				personalLiveChannels.add(favoritesList);

			} catch (JSONException e) {
				Log.d(Tag, "error getting personal live channels", e);
			}
		}

		return personalLiveChannels;
	}

	/**
	 * Get live channels schedule beetween start date and end date
	 * 
	 * @param channelId
	 *            id of channel
	 * @param startTime
	 *            of schedule
	 * @param endTime
	 *            of schedule
	 * @return schedule list
	 */
	public ArrayList<LiveSchedule> getLiveChannelsSchedule(String channelId,
			String startTime, String endTime) {
		ArrayList<LiveSchedule> schedule = null;

		// A single ID is passed as liveChannelIds, together with the start and end strings exactly
		// as the caller gave them.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("liveChannelIds", channelId));
		params.add(new BasicNameValuePair("startDate", startTime));
		params.add(new BasicNameValuePair("endDate", endTime));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetDetailedLiveChannelsSchedule", true, params, true);
		if (result != null) {
			try {
				JSONObject content = result.getJSONObject("Content");
				JSONArray list = content.getJSONArray("List");

				schedule = new ArrayList<LiveSchedule>();
				for (int i = 0; i < list.length(); i++) {
					schedule.add(JsonToDto.initializeLiveChannelSchedule(list
							.getJSONObject(i)));
				}
			} catch (JSONException e) {
				Log.d(Tag, "error getting live channels schedule", e);
			}
		}

		return schedule;
	}

	/**
	 * Get stream URLs for a live channel.
	 * 
	 * @param channelId
	 *            id of channel
	 * @return stream list
	 */
	public ArrayList<LiveStream> getLiveChannelUrlList(String channelId) {
		ArrayList<LiveStream> streams = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("liveChannelId", channelId));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetLiveChannelUrlList", true, params, true);
		if (result != null) {
			try {
				// In this response "Content" is the stream array itself, not an object that wraps
				// a "List".
				JSONArray content = result.getJSONArray("Content");
				streams = new ArrayList<LiveStream>();
				for (int i = 0; i < content.length(); i++) {
					streams.add(JsonToDto.initializeLiveChannelStream(content
							.getJSONObject(i)));
				}
			} catch (JSONException e) {
				Log.d(Tag, "error getting live channels url list", e);
			}
		}

		return streams;
	}

	/**
	 * Get the streams available to the user for several live channels.
	 * 
	 * @param channelIds
	 *            ids of channels
	 * @param type
	 *            streaming type
	 * @return stream list
	 */
	public ArrayList<LiveStream> getUserAvailableStreams(
			ArrayList<String> channelIds, String type) {
		ArrayList<LiveStream> streams = null;

		Iterator<String> itr = channelIds.iterator();
		String channelsIdFormatted = "";

		while (itr.hasNext()) {
			// Each ID gets a trailing comma, so ["a","b"] becomes "a,b," and an empty list becomes
			// "". A null channelIds argument throws here, before any request is sent.
			channelsIdFormatted += itr.next() + ",";
		}
		Log.d("LiveService", "getUserAvailableStreams() channelsIdFormatted "
				+ channelsIdFormatted);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("liveChannelIds", channelsIdFormatted));
		params.add(new BasicNameValuePair("streamingType", type));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetUserAvailableStreams", true, params, true);
		if (result != null) {
			try {
				JSONObject content = result.getJSONObject("Content");
				JSONArray collection = content
						.getJSONArray("LiveChannelStreamsCollection");
				// The result is flattened: the streams from every channel collection go into one
				// list, in response order.
				streams = new ArrayList<LiveStream>();
				for (int i = 0; i < collection.length(); i++) {
					JSONObject oneCollection = collection.getJSONObject(i);
					JSONArray streamList = oneCollection
							.getJSONArray("LiveStreamList");
					String channelId = oneCollection
							.getString("LiveChannelID");
					for (int j = 0; j < streamList.length(); j++) {
						LiveStream liveStream = JsonToDto
								.initializeLiveChannelStream(streamList
										.getJSONObject(j));
						// The channel ID is copied onto each stream because the per-stream JSON is
						// mapped without it. This lets callers group the flat list by channel
						// again.
						liveStream.setChannelId(channelId);
						streams.add(liveStream);
					}
				}
			} catch (JSONException e) {
				Log.d(Tag, "error getting user available streams ", e);
				// Unlike the other methods, a failure partway through throws away any streams
				// already collected and returns null.
				streams = null;
			}
		}

		return streams;
	}

	/**
	 * Get live channel data
	 * 
	 * @param liveChannelId
	 * @return LiveChannel
	 */
	public LiveChannel getLiveChannel(String liveChannelId) {
		LiveChannel liveChannel = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("liveChannelId", liveChannelId));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetLiveChannel", true, params, true);
		if (result != null) {
			try {
				JSONObject content = result.getJSONObject("Content");
				// The whole "Content" object goes to the same mapper that getActiveLiveChannels
				// uses for each list entry.
				liveChannel = JsonToDto.initializeLiveChannel(content);
			} catch (JSONException e) {
				Log.d(Tag, "error getting live channel", e);
			}
		}

		return liveChannel;
	}

}
