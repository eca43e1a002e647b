package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.ResumeData;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that queries API related playback things
 * 
 */

public class PlaybackService extends APIService {

	/**
	 * Creates the playback service object for managing API playback objects
	 * 
	 * @param srv
	 *            parent
	 */
	public PlaybackService(Service srv) {
		super(srv);
		apiServiceName = "Playback";
	}

	/**
	 * Gets video url
	 * 
	 * @param p_movieId
	 * @param p_mediaId
	 * @param p_pin
	 * @return video url
	 */
	public String getVideoUrl(String p_movieId, String p_mediaId, String p_pin) {
		String url = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		params.add(new BasicNameValuePair("mediaId", p_mediaId));
		// p_pin must not be null. An empty pin leaves the parameter out instead of sending an
		// empty value.
		if (!p_pin.equalsIgnoreCase("")) {
			params.add(new BasicNameValuePair("pin", p_pin));
		}

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetMediaUrl", true, params, false);
		if (result != null) {
			try {
				// Url is read from the top level of the response, not from under Content.
				url = result.getString("Url");
			} catch (JSONException e) {
				Log.d(Tag, "error setting resume data", e);
			}
		}

		return url;
	}

	/**
	 * Sets video resume data
	 * 
	 * @param p_mediaId
	 * @param p_position
	 * @param p_subtitleId
	 * @param p_audioTrackId
	 * @return status code
	 */
	public int setResumeData(String p_mediaId, int p_position,
			String p_subtitleId, String p_audioTrackId) {
		// -1 is returned when there is no response or no readable StatusCode.
		int response = -1;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mediaId", p_mediaId));
		params.add(new BasicNameValuePair("position", String.valueOf(p_position)));
		// Both ids must not be null. An empty id leaves its parameter out.
		if (!p_subtitleId.equalsIgnoreCase("")) {
			params.add(new BasicNameValuePair("subtitleId", p_subtitleId));
		}
		if (!p_audioTrackId.equalsIgnoreCase("")) {
			params.add(new BasicNameValuePair("audioTrackId", p_audioTrackId));
		}

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"SetResumeData", true, params, false);
		if (result != null) {
			try {
				response = result.getInt("StatusCode");
			} catch (JSONException e) {
				Log.d(Tag, "error setting resume data", e);
			}
		}

		return response;
	}

	/**
	 * Gets video resume data
	 * 
	 * @param p_mediaId
	 * @return ResumeData
	 */
	public ResumeData getResumeData(String p_mediaId) {
		ResumeData resumeData = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mediaId", p_mediaId));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetResumeData", true, params, false);
		if (result != null) {
			try {
				// Any exception from building the data is caught, not only JSON errors, so a
				// malformed response yields null.
				resumeData = JsonToDto.initializeResumeData(result);
			} catch (Exception e) {
				Log.d(Tag, "error getting resume data", e);
			}
		}

		return resumeData;
	}

	/**
	 * Sends a playback heartbeat while watching Live content.
	 * 
	 * @param p_subscriptionId
	 * @param p_channelId
	 * @param p_programName
	 * @param p_programId
	 * @param p_channelCallLetter
	 * @param p_liveStreamId
	 * @param p_liveStreamQualityName
	 * @param p_playbackHeartBeat
	 * @return the returned content flag, true if none could be read
	 */
	public boolean playbackHeartBeatLive(String p_subscriptionId,
			String p_channelId, String p_programName, String p_programId,
			String p_channelCallLetter, String p_liveStreamId,
			String p_liveStreamQualityName, String p_playbackHeartBeat) {
		// Defaults to true, so no response or an unreadable Content reports true.
		boolean value = true;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("subscriptionId", p_subscriptionId));
		params.add(new BasicNameValuePair("channelId", p_channelId));
		params.add(new BasicNameValuePair("programName", p_programName));
		params.add(new BasicNameValuePair("programId", p_programId));
		params.add(new BasicNameValuePair("channelCallLetter",
				p_channelCallLetter));
		params.add(new BasicNameValuePair("liveStreamId", p_liveStreamId));
		params.add(new BasicNameValuePair("liveStreamQualityName",
				p_liveStreamQualityName));
		params.add(new BasicNameValuePair("playbackHeartBeat",
				p_playbackHeartBeat));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"PlaybackHeartBeatLive", true, params, false);
		if (result != null) {
			try {
				// org.json accepts a JSON boolean or the strings "true"/"false" here; anything
				// else keeps the default.
				value = result.getBoolean("Content");
			} catch (Exception e) {
				Log.d(Tag, "error getting playbackHeartBeatLive", e);
			}
		}
		return value;
	}

	/**
	 * Sends a playback heartbeat while watching VOD content.
	 * 
	 * @param p_movieId
	 * @param p_mediaId
	 * @param p_subscriptionId
	 * @param p_playbackHeartBeat
	 * @return the returned content flag, true if none could be read
	 */
	public boolean playbackHeartBeatVod(String p_movieId, String p_mediaId,
			String p_subscriptionId, String p_playbackHeartBeat) {
		// As in the live heartbeat, a missing or unreadable Content leaves this true.
		boolean value = true;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("movieId", p_movieId));
		params.add(new BasicNameValuePair("mediaId", p_mediaId));
		params.add(new BasicNameValuePair("subscriptionId", p_subscriptionId));
		params.add(new BasicNameValuePair("playbackHeartBeat",
				p_playbackHeartBeat));

		JSONObject result = gvpService.executeRequest(apiServiceName,
				"PlaybackHeartBeatVod", true, params, false);
		if (result != null) {
			try {
				value = result.getBoolean("Content");
			} catch (Exception e) {
				Log.d(Tag, "error getting playbackHeartBeatVod", e);
			}
		}
		return value;
	}

}
