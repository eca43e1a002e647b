/*
 * Wraps the server's Purchase API. Each public method packs its arguments into a list of
 * name/value pairs, sends them under one Purchase method name through the shared gvpService, and
 * turns the JSON reply into a DTO, a list, a flag or a status code. Enum arguments travel as their
 * numeric value() rendered as text, and optional strings are left out when they are empty. The two
 * list methods return null when no reply arrives, so callers must check before using the result,
 * while confirmPurchase and setUserDefaultPayment fall back to false.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.PaymentMethod;
import com.melvero.enjoy.lib.sdl.data.Price;
import com.melvero.enjoy.lib.sdl.data.Purchase;
import com.melvero.enjoy.lib.sdl.data.type.DeviceType;
import com.melvero.enjoy.lib.sdl.data.type.PaymentType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseService extends APIService {

	public PurchaseService(Service srv) {
		super(srv);
		// apiServiceName is the inherited field that every request in this class passes as the
		// service name, so it must be set here before any method runs.
		apiServiceName = "Purchase";
		
	}

	/**
	 * Return and cancel URLs are optional: an empty string leaves them out of the request, but
	 * null throws NullPointerException at equalsIgnoreCase, so callers pass "" to skip them. Every
	 * other value is always sent, and the request itself goes through the inherited createPurchase
	 * helper.
	 */
	public Purchase createPurchase(String p_productId, ProductType p_productType, PaymentType p_paymentType, String p_pricingModelId, String p_pin, String p_returnURL, String p_cancelURL){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productId", p_productId));
		params.add(new BasicNameValuePair("productType", String.valueOf(p_productType.value())));
		params.add(new BasicNameValuePair("paymentType", String.valueOf(p_paymentType.value())));
		params.add(new BasicNameValuePair("pricingModelId", p_pricingModelId));
		params.add(new BasicNameValuePair("pin", p_pin));
		
		if (!p_returnURL.equalsIgnoreCase("")){
			params.add(new BasicNameValuePair("returnURL", p_returnURL));
		}
		
		if (!p_cancelURL.equalsIgnoreCase("")){
			params.add(new BasicNameValuePair("cancelURL", p_cancelURL));
		}
		
		return createPurchase("CreatePurchase", params);
	}
	
	/**
	 * Sends only the transaction id and returns the status code that the inherited getCode helper
	 * reads from the reply.
	 */
	public int cancelPurchase(String transactionId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("transactionId", transactionId));
		return getCode("cancelPurchase", params, true);
	}
	
	public ArrayList<Price> getAvailablePricingModels(int p_productTypeId, String p_productId){
		// Stays null when there is no reply or the Content array is missing, so null means the
		// call failed while an empty list means the server offered no models.
		ArrayList<Price> prices = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productTypeId", String.valueOf(p_productTypeId)));
		params.add(new BasicNameValuePair("productId", p_productId));

		
		JSONObject result = gvpService.executeRequest(apiServiceName, "GetAvailablePricingModels", true, params, true);
		
		if (result != null) {
			try {
				
				JSONArray list = result.getJSONArray("Content");				
				prices  = new ArrayList<Price>(); 
				
				// If a later element fails to parse, the catch below leaves prices holding the
				// models read before it.
				for(int i=0; i < list.length(); i++) {
					Price p = JsonToDto.initializePrice(list.getJSONObject(i));
					
				    // Elements that JsonToDto cannot turn into a Price are skipped rather than
				    // stored as null.
				    if(p != null) {
				    	prices.add(p);
				    }
				}
			} 
			catch (JSONException e) {
				Log.d(Tag, "error getting pricing models", e);
			}	
			
		}
		
		return prices;		
	}
	
	public ArrayList<PaymentMethod> getAvailablePaymentMethods(ProductType type, String id) {		
	
		ArrayList<PaymentMethod> payments = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productType", String.valueOf(type.value())));
		params.add(new BasicNameValuePair("productId", id));
		
		JSONObject result = gvpService.executeRequest(apiServiceName, "GetAvailablePaymentMethods", true, params, true);
		
		if (result != null) {
			try {
				
				JSONArray list = result.getJSONArray("Content");				
				payments = new ArrayList<PaymentMethod>();
				
				for (int i = 0; i < list.length(); i++){
					// Unlike the pricing models, each converted entry is added without a null
					// check.
					payments.add(JsonToDto.initializePaymentMethods(list.getJSONObject(i)));
				}
				
				
			}
			catch (JSONException e) {
				Log.d(Tag, "error getting payment methods", e);
			}	
		}
		
		return payments;
		
	}
	
	public boolean setUserDefaultPayment(int p_paymentMethodType){
		boolean ret = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paymentMethodType", String.valueOf(p_paymentMethodType)));
		
		JSONObject result = gvpService.executeRequest(apiServiceName, "SetUserDefaultPayment", true, params, true);
		// Success means only that a reply arrived; its content is not inspected.
		if (result != null){
			ret = true;
		}
		
		return ret;
	}
	
	public boolean confirmPurchase(DeviceType p_deviceType, String p_instanceId, String p_transactionId, String p_paypalToken){
		boolean confirmed = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceType", String.valueOf(p_deviceType.value())));
		params.add(new BasicNameValuePair("instanceId", p_instanceId));
		params.add(new BasicNameValuePair("transactionId", p_transactionId));
		
		// The PayPal token is optional and is left out when empty; as with the URLs in
		// createPurchase, null is not accepted.
		if (!p_paypalToken.equalsIgnoreCase("")){
			params.add(new BasicNameValuePair("paypalToken", p_paypalToken));
		}
		
		JSONObject result = gvpService.executeRequest(apiServiceName, "ConfirmPurchase", false, params, true);
		if (result != null) {
			try {
				// Content must be a JSON boolean; if it is missing or cannot be read as one, the
				// stack trace is printed and the method returns false, the same result as when no
				// reply arrives.
				confirmed = result.getBoolean("Content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return confirmed;
	}
	
	public int cancelProduct(String p_productId, ProductType p_productType, String p_pin) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productId", p_productId));
		// This endpoint takes the type under productTypeId, not under productType as
		// CreatePurchase does.
		params.add(new BasicNameValuePair("productTypeId", String.valueOf(p_productType.value())));
		params.add(new BasicNameValuePair("pin", p_pin));
		return getCode("CancelProduct", params, true);
	}
}
