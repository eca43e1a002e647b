/*
 * Checks the service's trusted-device calls: registering this device, listing the user's devices,
 * finding the current one, disabling it and removing it. A @Before step makes PHONE this device's
 * Android id and rebuilds AppSettings so the id is read anew. DEVICES then lists PHONE as the
 * second entry. The second test swaps PHONE out of the list, so the current-device lookup has
 * nothing to match. It also checks what happens when the server refuses a call or no one is logged
 * in.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import android.os.Parcel;
import android.provider.Settings;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.Device;
import com.melvero.enjoy.lib.sdl.data.UserDevices;

import gvp.GvpServer;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's trusted devices. */
public class DevicesTest extends GvpCase {

	/**
	 * The token the tests expect on every request made after login().
	 */
	private static final String TOKEN = "demo-token-0001";
	private static final String PHONE = "a1b2c3d4e5f60718";
	/**
	 * Two devices, the second being this one with server ID 8, plus the limit (Maximum 3) and the
	 * count in use (Current 2).
	 */
	private static final String DEVICES = "{\"List\": ["
			+ "{\"ID\": 7, \"Enabled\": 1, \"DeviceId\": \"f0e1d2c3b4a59687\", \"CreationDate\": 1767225600, \"FriendlyName\": \"Tablet\", \"DeviceTypeId\": 0},"
			+ "{\"ID\": 8, \"Enabled\": 1, \"DeviceId\": \"" + PHONE + "\", \"CreationDate\": 1767312000, \"FriendlyName\": \"My phone\", \"DeviceTypeId\": 0}"
			+ "], \"Maximum\": 3, \"Current\": 2}";

	@Before
	@SuppressWarnings("deprecation")
	public void thisDevice() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, PHONE);
		// AppSettings keeps the device id of the first getDeviceId() in a static: take it anew from this device
		new AppSettings(app);
	}

	@Test
	public void devices() throws Exception {
		put("Registration/getAllTrustedDevices", DEVICES);
		for (String m : new String[] {"registerTrustedDevice", "ModifyTrustedDevice", "removeTrustedDevice"})
			put("Registration/" + m, "null");
		login();

		// Success is 0. The id passed is the one AppSettings read from ANDROID_ID, so it equals
		// PHONE.
		assertEquals(0, service.registerDevice("My phone", "0", AppSettings.getDeviceId()));
		GvpServer.Request register = last("Registration/registerTrustedDevice");
		assertEquals(PHONE, register.params().get("trustedDeviceId"));
		assertEquals("0", register.params().get("trustedDeviceTypeId"));
		assertEquals("My phone", register.params().get("friendlyName"));
		assertEquals(TOKEN, register.params().get("token"));

		UserDevices devices = service.getUserDevices();
		assertEquals(2, devices.getDevices().size());
		assertEquals(3, devices.getMaximum());
		assertEquals(2, devices.getCurrent());
		assertEquals(TOKEN, last("Registration/getAllTrustedDevices").params().get("token"));

		// The current device is the listed entry whose DeviceId equals this device's id.
		Device current = service.getCurrentDevice(null);
		assertEquals(PHONE, current.getDeviceId());
		assertEquals("My phone", current.getFriendlyName());
		assertTrue(current.isEnabled());
		// its id, handed on in a Parcel, is the server's ID (not its CreationDate)
		Parcel parcel = Parcel.obtain();
		current.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(8, parcel.readInt());
		parcel.recycle();

		// Disabling sends the device's id, type and name back with enabled "false".
		assertEquals(0, service.disableDevice(current));
		GvpServer.Request modify = last("Registration/ModifyTrustedDevice");
		assertEquals(PHONE, modify.params().get("trustedDeviceId"));
		assertEquals("0", modify.params().get("trustedDeviceTypeId"));
		assertEquals("My phone", modify.params().get("friendlyName"));
		assertEquals("false", modify.params().get("enabled"));
		assertEquals(TOKEN, modify.params().get("token"));

		service.unregisterDevice();
		GvpServer.Request remove = last("Registration/removeTrustedDevice");
		assertEquals(PHONE, remove.params().get("trustedDeviceId"));
		assertEquals("0", remove.params().get("trustedDeviceTypeId"));
		assertEquals(TOKEN, remove.params().get("token"));
	}

	@Test
	public void devicesRefusedOrLoggedOut() throws Exception {
		refuse("Registration/registerTrustedDevice", 4);
		// With PHONE replaced, no listed device matches this one.
		put("Registration/getAllTrustedDevices", DEVICES.replace(PHONE, "0123456789abcdef"));

		// not logged in: no token, the server's refusal comes back
		assertEquals(4, service.registerDevice("My phone", "0", PHONE));
		// Before login() no token parameter goes out at all, and the refusal code 4 is what comes
		// back.
		assertNull(last("Registration/registerTrustedDevice").params().get("token"));

		login();
		// this device is not among the user's
		assertNull(service.getCurrentDevice(null));
		refuse("Registration/getAllTrustedDevices", 3);
		// When the list is refused there are no devices and no current device, rather than an
		// empty result.
		assertNull(service.getUserDevices());
		assertNull(service.getCurrentDevice(null));
	}
}
