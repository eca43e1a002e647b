/*
 * Logs the client in to the remote Authentication API with one of several credential kinds and
 * stores the session it returns. Each public login overload, and renew, builds its own credential
 * parameters and hands them to the shared login routine. That routine appends the device type and
 * instance id, sends the request through the shared gvpService and, on a status-OK reply, records
 * the login mode, the token and the token expiry. Unless justLogin is set, a successful login also
 * loads the user profile and subscriptions before the expiry is stored. Password recovery uses the
 * same request path but only returns the status code.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.type.LoginType;
import com.melvero.enjoy.lib.sdl.data.type.UserType;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationService extends APIService
{
    public AuthenticationService(Service srv) {
        super(srv);

        // Service segment passed to executeRequest by login and recoverPassword.
        apiServiceName = "Authentication";
    }

    /**
     * Delegates with justLogin false, so a successful login also reloads the profile and
     * subscriptions.
     */
    protected int login(String loginMethod, LoginType mode, ArrayList<NameValuePair> params, boolean restarting)
    {
    	return login(loginMethod, mode, params, restarting, false);
    }
    
	/**
	 * Returns the server StatusCode, or Service.STATUS_INTERNAL_ERROR when there is no reply or
	 * the reply has no StatusCode. A null mode leaves the stored login mode unchanged, and params
	 * may be null.
	 */
	protected int login(String loginMethod, LoginType mode, ArrayList<NameValuePair> params, boolean restarting, boolean justLogin)
    {
        int response = Service.STATUS_INTERNAL_ERROR;

        if (params == null) {
            // The list is mutated below, so a caller's list comes back with deviceType and
            // instanceId appended.
            params = new ArrayList<NameValuePair>();
        }
        
        params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
        params.add(new BasicNameValuePair("instanceId", String.valueOf(GVPService.getInstanceId())));

        JSONObject result = gvpService.executeRequest(apiServiceName, loginMethod, false, params, true, restarting);
        if (result != null) {
            try {
                // getInt throws JSONException when StatusCode is absent, which leaves response at
                // STATUS_INTERNAL_ERROR.
                response = result.getInt("StatusCode");

                if (response == Service.STATUS_OK) // success
                {
                	if (mode != null) {
                		gvpService.setLoginMode(mode);
                	}
                	
                    // If Content or Token is missing, the JSONException is caught below after the
                    // mode may already have changed, and the method still returns STATUS_OK
                    // because response was already set.
                    gvpService.setToken(result.getJSONObject("Content").getString("Token"));
                    
					if(justLogin == false)
					{
						gvpService.getUserProfile();
						
						gvpService.initializeAllSubscriptions();
					}

                    // Expiry is stored last, so a JSONException while reading the token skips it
                    // and leaves the previous expiry in place.
                    Service.setExpiration(result.getJSONObject("Content").getString("Expiration"));
                }
            } catch (JSONException e) {
                Log.d(Tag, "error in login", e);
            }
        }

        return response;
    }

	public int loginAnonymous(boolean restarting)
    {
    	return loginAnonymous(restarting, false);
    }

	/**
	 * Anonymous login sends no credentials, only the device type and instance id that login adds.
	 */
	public int loginAnonymous(boolean restarting, boolean justLogin)
    {
        return login("LoginAnonymous", LoginType.Anonymous, null, restarting, justLogin);
    }

    public int loginUserPassword(String p_username, String p_password)
	{
		return loginUserPassword(p_username, p_password, false);
	}

	/**
	 * Sends the user name and password as request parameters; restarting is always false on this
	 * path.
	 */
	public int loginUserPassword(String p_username, String p_password, boolean justLogin)
	{
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userName", p_username));
        params.add(new BasicNameValuePair("password", p_password));

        return login("LoginUserPassword", LoginType.UserPassword, params, false, justLogin);
    }

    public int loginUserCode(String p_usercode)
	{
		return loginUserCode(p_usercode, false);
	}

    /**
     * Sends only the user code; restarting is always false on this path.
     */
    public int loginUserCode(String p_usercode, boolean justLogin)
	{
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userCode", p_usercode));

        return login("LoginUserCode", LoginType.UserCode, params, false, justLogin);
    }

	public int loginTrustedDevice(final String deviceId, boolean restarting)
	{
		return loginTrustedDevice(deviceId, restarting, false);
	}

    /**
     * restarting is passed through unchanged, unlike the user-code and password logins.
     */
    public int loginTrustedDevice(final String deviceId, boolean restarting, boolean justLogin)
	{
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("deviceId", deviceId));

        return login("LoginTrustedDevice", LoginType.Device, params, restarting, justLogin);
	}

    /**
     * Re-authenticates with the current token. The null mode keeps the stored login mode,
     * restarting is true, and justLogin true skips reloading the profile and subscriptions.
     */
    public int renew()
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", gvpService.getToken()));

		// TODO: why mode is null?
		return login("Renew", null, params, true, true);
	}
    
	/**
	 * Returns the StatusCode, or -1 when there is no reply or StatusCode cannot be read. It sends
	 * a fixed user type and the user name, and never touches the token or login mode.
	 */
	public int recoverPassword(String p_username)
	{
		int response = -1;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		params.add(new BasicNameValuePair("userType", String.valueOf(UserType.Telefonica.value())));
		params.add(new BasicNameValuePair("instanceId", String.valueOf(GVPService.getInstanceId())));
		params.add(new BasicNameValuePair("userName", p_username));

		// Uses the five-argument executeRequest overload, which takes no restarting flag.
		JSONObject result = gvpService.executeRequest(apiServiceName, "RecoverPassword", false, params, true);

		if (result != null)
		{
			try
			{
				response = result.getInt("StatusCode");
			}
			catch (JSONException e)
			{
				Log.d(Tag, "error in recover password", e);
			}
		}

		return response;
	}
}
