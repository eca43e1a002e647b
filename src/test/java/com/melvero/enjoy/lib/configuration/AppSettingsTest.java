/*
 * Robolectric tests of the static getters of AppSettings: the device id taken from the Android ID
 * and kept in shared preferences, the device description built from the manufacturer and model,
 * the font cache, and the root channel. setUp sets the db version and the application before each
 * test, because the getters read that static state.
 */
package com.melvero.enjoy.lib.configuration;

import android.Manifest;
import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.sdl.data.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	private MBMVApp app;

	@Before
	public void setUp() {
		app = (MBMVApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AppSettings.setDbVersion(1);
		AppSettings.setApplication(app);
	}

	@SuppressWarnings("deprecation")
	private String deviceIdWithAndroidId(String androidId) {
		// The preference file is cleared first, so the id is worked out again from the Android ID
		// instead of being read back from an earlier run.
		app.getSharedPreferences("enjoy_device_id.xml", 0).edit().clear().commit();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		// The constructor is what works out and stores the id; the static getter only returns what
		// the constructor left.
		new AppSettings(app);
		return AppSettings.getDeviceId();
	}

	@Test
	public void deviceIdComesFromAndroidIdAndIsKeptRefusingEmulators() {
		assertEquals("3f2a9c11d0e4b7a6", deviceIdWithAndroidId("3f2a9c11d0e4b7a6"));
		// A derived id is also saved under device_id, which is what keeps it across runs.
		assertEquals("3f2a9c11d0e4b7a6", app.getSharedPreferences("enjoy_device_id.xml", 0).getString("device_id", null));

		// For this second Android ID value the id is refused and the getter gives back null.
		assertNull(deviceIdWithAndroidId("9774d56d682e549c"));
	}

	@Test
	public void deviceDescJoinsManufacturerAndModelOnce() {
		ShadowBuild.setManufacturer("Samsung");
		ShadowBuild.setModel("Galaxy S5");
		// Both names are upper-cased and joined by a space: "Samsung" and "Galaxy S5" give
		// "SAMSUNG GALAXY S5".
		assertEquals("SAMSUNG GALAXY S5", AppSettings.getDeviceDesc());
		ShadowBuild.setModel("Samsung SM-G900");
		// When the model already begins with the manufacturer, the manufacturer is not written
		// twice.
		assertEquals("SAMSUNG SM-G900", AppSettings.getDeviceDesc());
	}

	@Test
	public void fontsLoadFromAssetsOnce() {
		Context context = app;
		Typeface headline = AppSettings.getFont(context, AppSettings.MOVISTAR_HEADLINE);
		assertNotNull(headline);
		// assertSame shows that the second call hands back the cached Typeface instead of loading
		// it again.
		assertSame(headline, AppSettings.getFont(context, AppSettings.MOVISTAR_HEADLINE));
		assertNotNull(AppSettings.getFont(context, AppSettings.MOVISTAR_TEXT));
	}

	@Test
	public void rootChannelIsGivenBackWhileFresh() {
		Category root = new Category();
		AppSettings.setRootChannel(root);
		// A channel stored a moment ago is still within its time limit, so the checking getter
		// returns the same object.
		assertSame(root, AppSettings.getRootChannelCheckingTimestamp());
	}
}
