/*
 * Reads the server's current time from the Time API's GetTime call as a long, returning 0 when no
 * reply arrives or its Content cannot be read as a long.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeService extends APIService {

	public TimeService(Service service)
	{
		super(service);
		apiServiceName = "Time";
	}
	
	public long GetTime() {
		long time = 0;
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		
		JSONObject result = gvpService.executeRequest(apiServiceName, "GetTime", false, params,false);
		
		if(result != null) {
			try {
				// When Content is missing or not numeric, the stack trace is printed and time
				// stays 0, so callers cannot tell this case from a failed request.
				time = result.getLong("Content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return time;
		
	}
}
