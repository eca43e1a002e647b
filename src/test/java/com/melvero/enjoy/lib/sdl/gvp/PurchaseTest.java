/*
 * Walks the purchase flow against canned answers in the order the service needs: log in for a
 * token, list payment methods, select one, fetch prices, create a purchase, confirm it, cancel,
 * and read credits. The selected payment method and the current transaction are kept by the
 * service between calls, so later steps depend on earlier ones; confirmPurchase, for example,
 * sends back the transaction id and redirect token saved by rentProduct. The second test checks
 * that refused or removed answers yield null, false or a status code instead of an exception.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.data.Credit;
import com.melvero.enjoy.lib.sdl.data.PaymentMethod;
import com.melvero.enjoy.lib.sdl.data.Price;
import com.melvero.enjoy.lib.sdl.data.Purchase;
import com.melvero.enjoy.lib.sdl.data.type.PaymentType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;

import gvp.GvpServer;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Payment and purchase. The stand-in's purchases answer unpaid. */
public class PurchaseTest extends GvpCase {

	@Test
	public void paymentAndPurchase() throws Exception {
		// The token from login is expected below as the token parameter.
		login();
		ArrayList<PaymentMethod> methods = service.getPaymentMethods(ProductType.Movie, "1001");
		assertEquals(PaymentType.Worldpay, methods.get(0).getPaymentType());
		assertEquals(PaymentType.PayPal, methods.get(1).getPaymentType());
		Map<String, String> sent = last("Purchase/GetAvailablePaymentMethods").params();
		// ProductType.Movie is sent as productType 2.
		assertEquals("2", sent.get("productType"));
		assertEquals("1001", sent.get("productId"));
		assertEquals("demo-token-0001", sent.get("token"));

		// Index 2 is past the two methods listed, so the selection fails.
		assertFalse(service.selectPaymentMethod(2));
		assertTrue(service.selectPaymentMethod(1));	// PayPal, not the user's default: nothing sent
		assertNull(last("Purchase/SetUserDefaultPayment"));
		assertTrue(service.selectPaymentMethod(0));	// Worldpay, the user's default
		// Selecting the user's default method sends SetUserDefaultPayment with paymentMethodType
		// 4.
		assertEquals("4", last("Purchase/SetUserDefaultPayment").params().get("paymentMethodType"));

		ArrayList<Price> prices = service.getPrices("1001", ProductType.Movie);
		assertEquals("501", prices.get(0).getId());
		assertEquals("2", last("Purchase/GetAvailablePricingModels").params().get("productTypeId"));

		// Reselects the second method; the purchase and the first confirmation below depend on it.
		assertTrue(service.selectPaymentMethod(1));
		Purchase p = service.rentProduct("1001", ProductType.Movie, PaymentType.PayPal, "501", "", "enjoy://ok", "enjoy://ko");
		assertEquals("TX-0001", p.getTransactionId());
		// The redirect URL ends in a token parameter that confirmPurchase later sends back as
		// paypalToken.
		assertTrue(p.getRedirectURL().endsWith("?token=EC-0001"));
		assertEquals("TX-0001", service.getCurrentTransactionId());
		sent = last("Purchase/CreatePurchase").params();
		assertEquals("1001 2 1 501  enjoy://ok enjoy://ko", sent.get("productId") + " " + sent.get("productType") + " "
				+ sent.get("paymentType") + " " + sent.get("pricingModelId") + " " + sent.get("pin") + " "
				+ sent.get("returnURL") + " " + sent.get("cancelURL"));

		assertFalse(service.confirmPurchase());	// the stand-in's answer: unpaid
		// The confirm request carries the transaction id and token saved by rentProduct, plus
		// instance id 1 and device type 0.
		sent = last("Purchase/ConfirmPurchase").params();
		assertEquals("TX-0001", sent.get("transactionId"));
		assertEquals("EC-0001", sent.get("paypalToken"));
		assertEquals("1", sent.get("instanceId"));
		assertEquals("0", sent.get("deviceType"));
		// With a true answer, the same confirmation succeeds.
		put("Purchase/ConfirmPurchase", "true");
		assertTrue(service.confirmPurchase());
		// After switching to the first method, confirmation no longer sends the redirect token.
		assertTrue(service.selectPaymentMethod(0));
		assertTrue(service.confirmPurchase());
		assertFalse(last("Purchase/ConfirmPurchase").params().containsKey("paypalToken"));

		// A null answer body counts as success, status 0.
		put("Purchase/cancelPurchase", "null");
		assertEquals(0, service.cancelRent("TX-0001"));
		assertEquals("TX-0001", last("Purchase/cancelPurchase").params().get("transactionId"));
		put("Purchase/CancelProduct", "null");
		assertEquals(0, service.cancelProduct("1001", ProductType.Movie, "1234"));
		sent = last("Purchase/CancelProduct").params();
		assertEquals("1001 2 1234", sent.get("productId") + " " + sent.get("productTypeId") + " " + sent.get("pin"));

		// Credit id and value joined with a space: id 1 worth 10.
		ArrayList<Credit> credits = service.getAvailableCredits();
		assertEquals("1 10", credits.get(0).getID() + " " + credits.get(0).getValue());
		assertEquals("1", last("Payment/GetInstanceCredits").params().get("instanceId"));

		// Clears the log so the following last() calls see only the requests made by
		// getPaymentPurchaseUrl.
		GvpServer.clearRequests();
		put("Purchase/CreatePurchase", "{\"TransactionID\": \"TX-0002\", \"TransactionStatus\": 0, \"RedirectURL\": \"enjoy://pay/2\"}");
		// getPaymentPurchaseUrl fetches payment settings, creates a purchase with the first
		// price's id 501 as pricingModelId, returns the redirect URL and stores the new
		// transaction id.
		assertEquals("enjoy://pay/2", service.getPaymentPurchaseUrl("1002", prices.get(0), 1, ProductType.Movie, PaymentType.Worldpay, "enjoy://ok", "enjoy://ko", "en"));
		assertEquals("1", last("Payment/GetPaymentSettings").params().get("instanceId"));
		sent = last("Purchase/CreatePurchase").params();
		assertEquals("1002 4 501 enjoy://ok", sent.get("productId") + " " + sent.get("paymentType") + " "
				+ sent.get("pricingModelId") + " " + sent.get("returnURL"));
		assertEquals("TX-0002", service.getCurrentTransactionId());
	}

	/**
	 * Each refused or removed answer should give null, false or a status code, and leave the
	 * service's stored state consistent with it.
	 */
	@Test
	public void refusedOrMissingAnswers() throws Exception {
		login();
		refuse("Purchase/GetAvailablePaymentMethods", 5);
		assertNull(service.getPaymentMethods(ProductType.Movie, "1001"));
		// With no methods loaded, even index 0 cannot be selected.
		assertFalse(service.selectPaymentMethod(0));
		remove("Purchase/GetAvailablePricingModels");
		assertNull(service.getPrices("1001", ProductType.Movie));

		// A successful purchase first sets a current transaction, so the refused one below can be
		// seen to clear it.
		service.rentProduct("1001", ProductType.Movie, PaymentType.PayPal, "501", "", "", "");
		refuse("Purchase/CreatePurchase", 5);	// a refused purchase drops the previous transaction
		assertNull(service.rentProduct("1001", ProductType.Movie, PaymentType.PayPal, "501", "", "", ""));
		assertNull(service.getCurrentTransactionId());
		// CreatePurchase is still refused, so no URL comes back; the null price is passed as
		// given.
		assertNull(service.getPaymentPurchaseUrl("1001", null, 1, ProductType.Movie, PaymentType.PayPal, "", "", "en"));
		remove("Purchase/ConfirmPurchase");
		// With no confirm answer and no current transaction, confirmation is false.
		assertFalse(service.confirmPurchase());

		// No answer is put for cancelPurchase in this test, so cancelRent returns -1.
		assertEquals(-1, service.cancelRent("TX-0001"));
		refuse("Purchase/CancelProduct", 7);
		// A refused cancel returns the refusal's status code as is, here 7.
		assertEquals(7, service.cancelProduct("1001", ProductType.Movie, ""));
		remove("Payment/GetInstanceCredits");
		assertNull(service.getAvailableCredits());
	}
}
