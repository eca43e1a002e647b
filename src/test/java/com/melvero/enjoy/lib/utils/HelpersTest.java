/*
 * Checks CommonUtils and SdlUtils helpers: price formatting driven by the payment settings'
 * currency, round trips through both compression pairs, the online check, setting the locale from
 * a language code, next and previous product lookup, and PIN validation. Price formatting reads
 * settings loaded through the service, so that test reloads the service after changing the
 * settings answer.
 */
package com.melvero.enjoy.lib.utils;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.Movie;
import com.melvero.enjoy.lib.sdl.data.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends GvpCase {

	@Test
	public void formatPriceKeepsTheDecimalsItNeedsAndTwoForReais() throws Exception {
		// The default locale is fixed to US so decimals use a point.
		Locale.setDefault(Locale.US);
		// %1 is replaced by the amount: 4.0 prints with no decimals, 3.5 with one and 3.99 with
		// two.
		assertEquals("4 EUR", CommonUtils.formatPrice("%1 EUR", 4.0));
		assertEquals("3.5", CommonUtils.formatPrice(null, 3.5));
		assertEquals("3.99", CommonUtils.formatPrice(null, 3.99));
		assertNotNull(last("Payment/GetPaymentSettings"));

		put("Payment/GetPaymentSettings", "{\"PaypalCurrency\": \"BRL\"}");
		// Reloading the service reads the new settings with currency BRL, after which prices show
		// two decimals, so 4.0 becomes 4.00 and 3.5 becomes 3.50.
		AppSettings.getService(app, url, "", false, "", "", "", true);
		assertEquals("R$ 4.00", CommonUtils.formatPrice("R$ %1", 4.0));
		assertEquals("3.50", CommonUtils.formatPrice(null, 3.5));
	}

	@Test
	public void compressedTextComesBackWhole() {
		// A non-ASCII character checks that multibyte text survives the round trip.
		String text = "{\"Name\": \"Peli\u00f1a\", \"List\": [1, 2, 3]}";
		assertEquals(text, CommonUtils.decompress(CommonUtils.compress(text)));
		// One a followed by 40 copies of ñ, built by replacing each null char of a 40-char array.
		String net = "a" + new String(new char[40]).replace("\0", "\u00f1");
		assertEquals(net, CommonUtils.decompressNet(CommonUtils.compressNet(net)));
	}

	@Test
	public void onlineFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes isOnline true; a null active network makes it false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(CommonUtils.isOnline(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(CommonUtils.isOnline(app));
	}

	@Test
	public void setLocaleTakesLanguageAndCountry() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		Language lang = new Language();
		lang.setCode("es-AR");
		CommonUtils.setLocale(activity, lang);
		// es-AR is split at the dash into language es and country AR on the activity's
		// configuration.
		assertEquals(new Locale("es", "AR"), activity.getResources().getConfiguration().locale);
		lang.setCode("en");
		CommonUtils.setLocale(activity, lang);
		// A code with no country sets the default locale to the language alone.
		assertEquals(new Locale("en"), Locale.getDefault());
		// Restores US so later tests format numbers the same way.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void nextAndPreviousProductsStopAtTheEnds() {
		ArrayList<Product> list = new ArrayList<Product>();
		for (String id : Arrays.asList("1", "2", "3")) {
			Movie m = new Movie();
			m.setId(id);
			list.add(m);
		}
		// Neighbours are found by position in the list; past either end the result is null.
		assertSame(list.get(1), SdlUtils.findNextProduct(list.get(0), list));
		assertNull(SdlUtils.findNextProduct(list.get(2), list));
		assertSame(list.get(1), SdlUtils.findPreviousProduct(list.get(2), list));
		assertNull(SdlUtils.findPreviousProduct(list.get(0), list));
	}

	@Test
	public void pinsAreFourDigits() {
		// Exactly four digits pass; three digits, a letter or an empty string fail.
		assertTrue(SdlUtils.validatePin("1234"));
		assertFalse(SdlUtils.validatePin("123"));
		assertFalse(SdlUtils.validatePin("12a4"));
		assertFalse(SdlUtils.validatePin(""));
	}
}
