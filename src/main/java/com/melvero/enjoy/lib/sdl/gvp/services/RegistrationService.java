/*
 * Talks to the Registration API. It fetches the field definitions for the signup or edit form,
 * sends the values the user entered, and manages the password, the confirmation email, the age
 * rating and the list of trusted devices. Most calls attach the device type code from gvpService,
 * and some also attach the instance id from GVPService. Calls that change account data return the
 * integer status code from the reply, with setUser giving -1 on failure. getRegistrationFields and
 * the trusted-device lookups build DTOs from the JSON reply instead.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Device;
import com.melvero.enjoy.lib.sdl.data.RegistrationField;
import com.melvero.enjoy.lib.sdl.data.RegistrationFieldParent;
import com.melvero.enjoy.lib.sdl.data.UserDevices;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationService extends APIService {

	public RegistrationService(Service srv) {
		super(srv);
		apiServiceName = "Registration";
		// Replaces the inherited log tag, so log lines from this class carry this exact spelling.
		Tag="RegustrationService";
	}	
	
	/**
	 * Builds the field list in two passes because a child field may be listed before its parent.
	 * The first pass parses every field and indexes it by id, and the second marks each field that
	 * another field names as its parent. For example, if field 7 names parent "3" and field 3
	 * comes later in the array, only the complete map from the first pass can find field 3 and
	 * call setParent(true) on it.
	 */
	public ArrayList<RegistrationField> getRegistrationFields(boolean forModifyUser) {
		ArrayList<RegistrationField> registrationFields = null;		
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		params.add(new BasicNameValuePair("instanceId", String.valueOf(GVPService.getInstanceId())));
		params.add(new BasicNameValuePair("forModifyUser", String.valueOf(forModifyUser)));
		
		JSONObject result = gvpService.executeRequest(apiServiceName, "GetRegistrationFields", false, params,false);

		// The list is created before the reply is checked, so the method never returns null: no
		// reply gives an empty list, and a JSON error leaves the fields parsed up to that point.
		registrationFields  = new ArrayList<RegistrationField>();
		
		HashMap<String, RegistrationField> registrationFieldsMap = new HashMap<String, RegistrationField>();
		
		if (result != null) {
			try {
				JSONArray list = result.getJSONArray("Content");				
				
				// Fields that have a parent field
				ArrayList<RegistrationField> withParent = new ArrayList<RegistrationField>();  

				for(int i=0; i < list.length(); i++) {
					
					RegistrationField rf = JsonToDto.initializeRegistrationField(list.getJSONObject(i));
					registrationFields.add(rf);
					
					// Add to Map for later search
					registrationFieldsMap.put(String.valueOf(rf.getId()), rf);
					
					// Check if rf has parent field
					RegistrationFieldParent rfp =  rf.getParent();
					// A parent id that is null, empty or "0" means the field stands alone, so it
					// is not queued for the second pass.
					if (rfp != null && rfp.getId()!=null && !rfp.getId().equals("") && !rfp.getId().equals("0")) { 
						withParent.add(rf);
					}
				}
				
				// Mark Parent fields 
				for (RegistrationField rf : withParent){
					RegistrationFieldParent rfp =  rf.getParent();
					if (rfp!=null && rfp.getId()!=null && !rfp.getId().equals("0")) {
						// A parent id that matches no field in the reply is ignored.
						RegistrationField prf = registrationFieldsMap.get(rfp.getId()); 
						if (prf != null)
							prf.setParent(true);
					}
				}
				
			} catch (JSONException e) {
				Log.e(Tag, "Error in initializeRegistrationField", e);
			}	
		}
		
		// Clean 
		registrationFieldsMap.clear();
		
		return registrationFields;		
	}

	// Send user data to the given registration method
	public int setUser(String method, ArrayList<NameValuePair> rfs, boolean useToken) {		
		
		int statusCode=-1;
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		params.add(new BasicNameValuePair("instanceId", String.valueOf(GVPService.getInstanceId())));
		
		try {
			JSONArray userData = new JSONArray();				
			
			for (int i=0; i<rfs.size(); i++) {
				JSONObject field = new JSONObject();
				field.put("ID",  rfs.get(i).getName());
				field.put("Value",  rfs.get(i).getValue());
			    userData.put(field);  
			}
			
			Log.d(Tag,"Register User Data: "+ userData.length() + " fields");
			
			params.add(new BasicNameValuePair("userData", userData.toString()));
			
			JSONObject result = gvpService.executeRequest(apiServiceName, method, useToken, params,false);
			// Any failure is caught below and returns -1, including a null reply, which throws
			// here. Otherwise the server's StatusCode is passed back unchanged.
			statusCode=result.getInt("StatusCode");
			
		}  catch (Exception e) {
			Log.e(Tag, "Exception in registerUser: " + e.getMessage());
		}	
		
		return statusCode;
	}	
	
	// Register new user
	public int registerUser(ArrayList<NameValuePair> registrationFieldValues) {		
		// A new user is sent with useToken false, while modifyUser below passes true for an
		// existing account.
		return setUser("RegisterUser",  registrationFieldValues, false);
	}
	
	//Modify existing User
	public int modifyUser(ArrayList<NameValuePair> registrationFieldValues) {		
		return setUser("ModifyUser",  registrationFieldValues, true);
	}
	
	public int modifyTrustedDevice(String p_trustedDeviceId, String p_trustedDeviceTypeId, String p_friendlyName, String p_enabled){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("trustedDeviceId", p_trustedDeviceId));
		params.add(new BasicNameValuePair("trustedDeviceTypeId", p_trustedDeviceTypeId));
		
		// A null friendly name falls back to the name of the current device from gvpService; if
		// that is also unavailable or empty, friendlyName is not sent.
		if (p_friendlyName == null){
			Device dev = gvpService.getCurrentDevice(null);
			if (dev != null){
				p_friendlyName = dev.getFriendlyName();
			}
		}
		
		if (p_friendlyName != null && !p_friendlyName.equalsIgnoreCase("") ){
			params.add(new BasicNameValuePair("friendlyName", p_friendlyName));
		}
		
		// An empty enabled value leaves the flag out; null throws here, so callers pass "" to skip
		// it.
		if (!p_enabled.equalsIgnoreCase("")){
			params.add(new BasicNameValuePair("enabled", p_enabled));
		}
		
		return getCode("ModifyTrustedDevice", params, true);
	}

	public int removeUser() {
		// No parameters are sent: getCode receives null instead of an empty list.
		return getCode("RemoveUser", null, true);		
	}

	public int changePassword(String currentPassword, String newPassword) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("currentPassword", currentPassword));
		params.add(new BasicNameValuePair("newPassword", newPassword));

		return getCode("changePassword", params, true);
	}
	

	public int sendConfirmationEmail(String userName) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		params.add(new BasicNameValuePair("userName", userName));

		return getCode("sendConfirmationEmail", params, false);
	}
	
	public UserDevices getTrustedDevices(String p_trustedDeviceTypeId){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("trustedDeviceTypeId", p_trustedDeviceTypeId));
		// Both trusted-device lookups go through the inherited getUserDevices; this one filters by
		// device type, while getAllTrustedDevices sends no filter.
		return getUserDevices("getTrustedDevices", params);
	}
	
	public UserDevices getAllTrustedDevices() {
		return getUserDevices("getAllTrustedDevices", null);
	}
	
	public int registerTrustedDevice(String devId,String devType,String friendlyName ) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("trustedDeviceId", devId));
		params.add(new BasicNameValuePair("trustedDeviceTypeId", devType));
		params.add(new BasicNameValuePair("friendlyName", friendlyName));
		return getCode("registerTrustedDevice", params, true);
	}
	
	public int removeTrustedDevice() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Removes the device this app runs on, identified by the id from AppSettings and the
		// device type code, rather than a device chosen by the caller.
		params.add(new BasicNameValuePair("trustedDeviceId", AppSettings.getDeviceId()));
		params.add(new BasicNameValuePair("trustedDeviceTypeId", gvpService.getDeviceType("Code")));
		return getCode("removeTrustedDevice", params,true);
	}

	public int setMinimumAgeRating(int ageRating, String pin) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", gvpService.getDeviceType("Code")));
		// The rating is sent as ageRatingId, together with the PIN and the device type code.
		params.add(new BasicNameValuePair("ageRatingId", String.valueOf(ageRating)));
		params.add(new BasicNameValuePair("pin", pin));
		
		return getCode("SetMinimumAgeRating", params, true);
	}

}
