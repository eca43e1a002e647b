package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Credit;
import com.melvero.enjoy.lib.sdl.data.InstancePaymentSettings;
import com.melvero.enjoy.lib.sdl.data.Price;
import com.melvero.enjoy.lib.sdl.data.Purchase;
import com.melvero.enjoy.lib.sdl.data.type.PaymentType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service that queries API related payment things
 * 
 */

public class PaymentService extends APIService {
	private final String SuccessUrl = "http://STATUSOK.play";
	private final String CancelUrl = "http://STATUSNOK.play";
	private final String PendingUrl = "http://STATUSPENDING.play";
	private final String NotifyUrl = "http://notify.play";

	/**
	 * Creates the payment service object for managing API payment objects
	 * 
	 * @param srv
	 *            parent
	 */
	public PaymentService(Service srv) {
		super(srv);
		apiServiceName = "Payment";
	}

	/**
	 * Retrieves the available instance credits
	 * 
	 * @return available instance credits
	 */
	public ArrayList<Credit> getInstanceCredits() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The instance id comes from the static GVPService value and is sent as text.
		params.add(new BasicNameValuePair("instanceId", String
				.valueOf(GVPService.getInstanceId())));

		return getAvailableCredits("GetInstanceCredits", params);
	}

	/**
	 * Retrieves the Instance Payment settings
	 * 
	 * @return settings
	 */
	public InstancePaymentSettings GetPaymentSettings() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("instanceId", String
				.valueOf(GVPService.getInstanceId())));

		return getPaymentSettings("GetPaymentSettings", params);
	}

	/**
	 * Generates an appropriate payment URL request for the specified purchase.
	 * It is assumed that the user wishes to buy the product.
	 * 
	 * @return the payment URL
	 */
	public String getPaymentPurchaseUrl(String p_productId, Price p_price,
			int p_amount, ProductType p_type, PaymentType p_paymentType,
			String p_pin, String p_returnURL, String p_cancelURL) {
		// The returned settings are discarded here; only the call is made before renting.
		gvpService.getPaymentSettings();
		// With no price given, the price id "0" is sent.
		Purchase purchase = gvpService.rentProduct(p_productId, p_type,
				p_paymentType, p_price != null ? String.valueOf(p_price
						.getId()) : "0", p_pin, p_returnURL, p_cancelURL);

		String transactionId = "";
		// Returns the redirect URL when rentProduct returns a purchase, otherwise null.
		if (purchase != null) {
			transactionId = purchase.getTransactionId();
			return purchase.getRedirectURL();
		}
		return null;
	}

}
