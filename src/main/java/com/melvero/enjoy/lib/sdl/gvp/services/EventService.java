/*
 * Reports a playback event for a content item to the Event API and returns the status code from
 * the inherited getCode helper. The subscription id is optional and left out when null.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventService extends APIService
{
	public EventService(Service srv)
	{
		super(srv);

		apiServiceName = "Event";
	}

	public int addEventPlayback(String p_playbackEventType, String p_contentId, String p_subscriptionId)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("playbackEventType", p_playbackEventType));
		params.add(new BasicNameValuePair("contentId", p_contentId));
		if (p_subscriptionId != null)
		{
			params.add(new BasicNameValuePair("subscriptionId", p_subscriptionId));
		}

		return getCode("addEventPlayback", params, true);
	}
}
