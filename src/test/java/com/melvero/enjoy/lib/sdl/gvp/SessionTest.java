/*
 * Checks session handling: a password login keeps the token and then loads the user, the
 * subscription cache, the expiration and the server time. Anonymous, trusted-device and link-code
 * logins set different logged states, renewing swaps the token without reloading the user, and a
 * refused login leaves nothing behind. Session data is read back both from the service instance
 * and from static Service accessors, so a login is checked through both.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.type.LinkTrustedDeviceResultType;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionTest extends GvpCase {

	@Test
	public void loginKeepsTheTokenAndLoadsUserSubscriptionsAndExpiration() {
		assertEquals(Service.STATUS_OK, service.login("demo@enjoy.example", "demo1234"));
		// Along with the credentials, login sends device type 0 and instance id 1.
		Map<String, String> sent = last("Authentication/LoginUserPassword").params();
		assertEquals("demo@enjoy.example", sent.get("userName"));
		assertEquals("demo1234", sent.get("password"));
		assertEquals("0", sent.get("deviceType"));
		assertEquals("1", sent.get("instanceId"));

		assertTrue(service.hasSession());
		assertTrue(app.isLogged());
		assertEquals(42, service.getUser().getId());
		// The token from the login answer is reused at once for the user and subscription
		// requests.
		assertEquals("demo-token-0001", last("User/GetUser").params().get("token"));
		assertEquals("demo-token-0001", last("Subscription/GetAllSubscriptions").params().get("token"));
		assertEquals("Enjoy Premium", Service.getCachedSubscriptionById("301").getName());
		// The expiration is kept as the string of seconds from the answer.
		assertEquals("4102444800", Service.getExpiration());
		// With the expiration far ahead, a margin of 60000 does not count as expiring.
		assertFalse(Service.isSessionExpiring(60 * 1000));
		assertNotNull(last("Time/GetTime"));
		// getTime(false) must lie within ten seconds after 1767225600, the window allowing for the
		// time passed since the Time/GetTime answer.
		long now = service.getTime(false);
		assertTrue(now >= 1767225600L && now <= 1767225610L);
	}

	@Test
	public void anonymousDeviceAndLinkCodeLogins() throws Exception {
		// An anonymous login gives a session but no user and no logged-in flag.
		assertEquals(Service.STATUS_OK, service.loginAnonymous(false));
		assertEquals("1", last("Authentication/LoginAnonymous").params().get("instanceId"));
		assertTrue(service.hasSession());
		assertFalse(app.isLogged());
		assertNull(service.getUser());

		// A trusted-device login, unlike the anonymous one, marks the app as logged.
		assertEquals(Service.STATUS_OK, service.loginDevice("device-7", false));
		assertEquals("device-7", last("Authentication/LoginTrustedDevice").params().get("deviceId"));
		assertTrue(app.isLogged());

		// linkDevice logs in with the user code, then registers the device with that session's
		// token, device type 0 and the app's device description.
		put("Registration/registerTrustedDevice", "null");
		assertEquals(Service.STATUS_OK, service.linkDevice("device-7", "LINK42"));
		assertEquals("LINK42", last("Authentication/LoginUserCode").params().get("userCode"));
		Map<String, String> sent = last("Registration/registerTrustedDevice").params();
		assertEquals("device-7", sent.get("trustedDeviceId"));
		assertEquals("0", sent.get("trustedDeviceTypeId"));
		assertEquals(AppSettings.getDeviceDesc(), sent.get("friendlyName"));
		assertEquals("demo-token-0001", sent.get("token"));
		// Refusal codes 50 and 53 are returned as is and map through fromInt to
		// MaximumNumberOfDevices and NotRegistered.
		refuse("Registration/registerTrustedDevice", 50);
		assertEquals(LinkTrustedDeviceResultType.MaximumNumberOfDevices, LinkTrustedDeviceResultType.fromInt(service.linkDevice("device-7", "LINK42")));
		refuse("Registration/registerTrustedDevice", 53);
		assertEquals(LinkTrustedDeviceResultType.NotRegistered, LinkTrustedDeviceResultType.fromInt(service.linkDevice("device-7", "LINK42")));
	}

	@Test
	public void renewKeepsTheUserAndRecoverPasswordSendsTheName() throws Exception {
		login();
		// Renew answers with a new token and a new expiration.
		put("Authentication/Renew", "{\"Token\": \"demo-token-0002\", \"Expiration\": \"4102448400\"}");
		assertEquals(Service.STATUS_OK, service.renewSession());
		assertEquals("demo-token-0001", last("Authentication/Renew").params().get("token"));
		assertEquals("demo-token-0002", service.getToken());
		assertEquals("4102448400", Service.getExpiration());
		// No GetUser request follows renewal: the user loaded at login is kept.
		assertNull(last("User/GetUser"));
		assertEquals(42, service.getUser().getId());

		assertEquals(Service.STATUS_OK, service.recoverPassword("demo@enjoy.example"));
		Map<String, String> sent = last("Authentication/RecoverPassword").params();
		assertEquals("demo@enjoy.example", sent.get("userName"));
		// recoverPassword sends userType 1 and instance id 1 along with the name.
		assertEquals("1", sent.get("userType"));
		assertEquals("1", sent.get("instanceId"));
	}

	@Test
	public void aRefusedLoginLeavesNoSessionAndRenewNeedsOne() throws Exception {
		// A refused login returns the refusal code itself, here 12, and the user is never fetched.
		refuse("Authentication/LoginUserPassword", 12);
		assertEquals(12, service.login("demo@enjoy.example", "wrong"));
		assertFalse(service.hasSession());
		assertFalse(app.isLogged());
		assertNull(service.getUser());
		assertNull(Service.getExpiration());
		assertNull(last("User/GetUser"));

		// Without a session, renewSession returns STATUS_INTERNAL_ERROR and sends no request.
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.renewSession());
		assertNull(last("Authentication/Renew"));
	}
}
