/*
 * Loads configuration for this app instance from the Configuration API: the available languages,
 * the instance's default language and the instance settings. getInstanceLanguage only matches the
 * instance's DefaultLanguageId against the list it is given, so it needs the result of
 * getLanguages to find anything. Each request sends the device type, and failures are logged and
 * reported as null.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.InstanceSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationService extends APIService
{
	public ConfigurationService(Service srv)
	{
		super(srv);

		apiServiceName = "Configuration";
	}

	public ArrayList<Language> getLanguages()
	{
		// Null means no reply or a parse failure; an empty list means the server returned an empty
		// List.
		ArrayList<Language> langs = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));

		JSONObject result = gvpService.executeRequest(apiServiceName, "GetLanguages", false, params, false);
		if (result != null)
		{
			try
			{
				langs = new ArrayList<Language>();

				JSONArray list = result.getJSONArray("List");
				for (int i = 0; i < list.length(); i++)
				{
					Language l = JsonToDto.initializeLanguage(list.getJSONObject(i));
					langs.add(l);
				}
			}
			catch (JSONException e)
			{
				Log.d(Tag, "error getting langs", e);
				// Drops any partly built list so callers get either every language or null.
				langs = null;
			}
		}
		return langs;
	}

	/**
	 * Returns null when the request fails, no entry's ID matches the instance id, the entry has no
	 * DefaultLanguageId, or langs is null, empty or lacks that id.
	 */
	public Language getInstanceLanguage(ArrayList<Language> langs)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		Language lang = null;

		JSONObject result = gvpService.executeRequest(apiServiceName, "getInstances", false, params, false);
		if (result != null)
		{
			try
			{
				JSONArray list = result.getJSONArray("List");
				// The loop stops at the first language found.
				for (int i = 0; (i < list.length() && lang == null); i++)
				{
					JSONObject item = list.getJSONObject(i);
					// optString with a null default makes an entry without ID or DefaultLanguageId
					// be skipped instead of throwing.
					String id = item.optString("ID", null);
					if (id != null && id.equals(GVPService.getInstanceId()))
					{
						String lId = item.optString("DefaultLanguageId", null);
						if (lId != null && langs != null && langs.size() > 0)
						{
							for (int j = 0; j < langs.size() && lang == null; j++)
							{
								Language l = langs.get(j);
								if (l.getId().equals(lId))
								{
									lang = l;
								}
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				Log.d(Tag, "error getting instance lang", e);
			}
		}
		return lang;
	}

	public InstanceSettings getInstanceSettings(String p_instanceId)
	{
		InstanceSettings settings = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		params.add(new BasicNameValuePair("instanceID", p_instanceId));

		JSONObject result = gvpService.executeRequest(apiServiceName, "GetInstanceSettings", false, params, true);
		if (result != null)
		{
			try
			{
				// A reply without a Content object throws JSONException, so null is returned.
				settings = JsonToDto.initializeInstanceSettings(result.getJSONObject("Content"));
			}
			catch (JSONException e)
			{
				Log.d(Tag, "error getting instance settings", e);
			}
		}
		return settings;
	}
}
