/*
 * Checks configuration and per-user settings: instance settings, languages, server time, payment
 * settings and country, the device type, and user preferences and default audio. The first test
 * checks what each call parses and sends, and that the instance settings are fetched once and then
 * reused. The second breaks three answers, checks that the failed results are not kept, then
 * restores the data files and checks that later calls succeed. The third logs in and checks that
 * the token goes out and that server status codes come back.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.InstanceSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.type.Currency;

import gvp.GvpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ConfigurationTest extends GvpCase {

	@Test
	public void settingsLanguagesTimeCountryAndPayment() throws Exception {
		// the server may send the age ratings in any order: 0, 18, 12
		JSONObject json = new JSONObject(read("Configuration/GetInstanceSettings"));
		JSONArray ratings = json.getJSONObject("Content").getJSONArray("AgeRatings");
		// Ratings are reordered to 0, 18, 12, so the maximum of 18 has to come from comparing
		// ages, not from taking the last entry.
		json.getJSONObject("Content").put("AgeRatings", new JSONArray().put(ratings.get(0)).put(ratings.get(2)).put(ratings.get(1)));
		write("Configuration/GetInstanceSettings", json.toString());
		InstanceSettings settings = service.getInstanceSettings();
		assertEquals(18, settings.getMaxAgeRating().getAge());
		assertEquals("Enjoy Demo", settings.getName());
		assertEquals("100", settings.getRootChannelId());
		assertSame(settings, service.getInstanceSettings());
		// Two getInstanceSettings calls led to one request and the same object, so the settings
		// are cached after the first fetch.
		assertEquals(1, GvpServer.requests().size());
		Map<String, String> sent = last("Configuration/GetInstanceSettings").params();
		assertEquals("1", sent.get("instanceID"));
		assertEquals("0", sent.get("deviceType"));

		ArrayList<Language> languages = service.getAvailableLanguages();
		assertEquals(2, languages.size());
		assertEquals("es", languages.get(1).getCode());
		assertEquals("en", service.getDefaultLanguage().getCode());
		// The language calls reach the server through Configuration/getInstances, again with
		// deviceType "0".
		assertEquals("0", last("Configuration/getInstances").params().get("deviceType"));

		assertEquals(1767225600L, service.getServerTime());
		long now = service.getTime(true);
		// The two-second window allows for the clock moving on while the test runs.
		assertTrue(now >= 1767225600L && now <= 1767225602L);

		assertEquals("EUR", service.getPaymentSettings().getPayPalCurrency());
		assertEquals("1", last("Payment/GetPaymentSettings").params().get("instanceId"));
		assertEquals(Currency.Euro, service.getCountry().getCurrency());
		// Every Currency must map back to itself through value() and fromInt, so no two constants
		// share a value.
		for (Currency c : Currency.values())
			assertEquals(c, Currency.fromInt(c.value()));
		assertEquals("0", service.getDeviceType("Code"));
	}

	@Test
	public void failedSettingsAndCountryAreNotKept() throws Exception {
		refuse("Configuration/GetInstanceSettings", 3);
		remove("Payment/GetPaymentSettings");
		refuse("Configuration/GetLanguages", 3);
		// A refused settings call still yields a settings object, but with no root channel.
		assertNull(service.getInstanceSettings().getRootChannelId());
		assertEquals(Currency.Unknown, service.getCountry().getCurrency());
		// Only checks that the failed language call does not throw.
		service.getAvailableLanguages();

		// The original data files are copied back over the broken ones. The correct answers that
		// follow prove the failed results were never cached.
		for (String path : new String[] { "Configuration/GetInstanceSettings", "Payment/GetPaymentSettings", "Configuration/GetLanguages" })
			Files.copy(Paths.get("stubs/gvp/data", path + ".json"), data.resolve(path + ".json"), StandardCopyOption.REPLACE_EXISTING);
		assertEquals("100", service.getInstanceSettings().getRootChannelId());
		assertEquals(Currency.Euro, service.getCountry().getCurrency());
		assertEquals(2, service.getAvailableLanguages().size());
		// a new service finds the languages kept and works out its own default language
		Service fresh = AppSettings.getService(app, url, "", false, "", "", "", true);
		fresh.getAvailableLanguages();
		assertEquals("en", fresh.getDefaultLanguage().getCode());
	}

	@Test
	public void userPreferenceAndDefaultAudio() throws Exception {
		login();
		// A preference comes back as an int, here 1.
		assertEquals(1, service.getUserPreference("subtitles"));
		Map<String, String> sent = last("User/GetUserPreference").params();
		assertEquals("subtitles", sent.get("name"));
		assertEquals("demo-token-0001", sent.get("token"));

		put("User/SetUserPreference", "null");
		assertEquals(Service.STATUS_OK, service.setUserPreference("subtitles", "0"));
		sent = last("User/SetUserPreference").params();
		assertEquals("subtitles", sent.get("name"));
		assertEquals("0", sent.get("value"));

		assertEquals("en", service.getUserAudioDefault().getCode());
		assertEquals("demo-token-0001", last("User/GetUserAudioDefault").params().get("token"));
		put("User/SetUserAudioDefault", "null");
		assertEquals(Service.STATUS_OK, service.setUserAudioDefault("2"));
		assertEquals("2", last("User/SetUserAudioDefault").params().get("languageId"));

		refuse("User/SetUserPreference", 7);
		// A refused set returns the server's StatusCode itself, here 7. A refused get returns -1.
		assertEquals(7, service.setUserPreference("subtitles", "1"));
		refuse("User/GetUserPreference", 7);
		assertEquals(-1, service.getUserPreference("subtitles"));
	}
}
