/*
 * Tests the account, registration, PIN and parental-control calls of GVPService against the
 * in-process server. Each test writes the answers it needs, calls the service, and then checks the
 * returned code, the parsed result and the parameters the server received. Some calls carry the
 * session token after login() while others never send one, and the assertions pin down which is
 * which.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.RegistrationField;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.type.PinType;

import gvp.GvpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The account, PINs and parental control. */
public class AccountTest extends GvpCase {

	/**
	 * The token that the shipped login data hands out; calls made after login() are expected to
	 * send it.
	 */
	private static final String TOKEN = "demo-token-0001";

	/** Fields as the server lists them: 3 (province) hangs from 2 (country). */
	private static final String FIELDS = "["
			+ field(1, "Email", 2, "") + ", "
			+ field(3, "Province", 3, ", \"DescriptionParent\": \"Country\", \"IsBlocking\": false,"
					+ " \"Parent\": {\"ParentID\": \"2\", \"Visible\": true, \"Mandatory\": true}") + ", "
			+ field(2, "Country", 1, "") + "]";

	/**
	 * The parent text is appended just before the closing brace, so it must be empty or begin with
	 * a comma.
	 */
	private static String field(int id, String title, int position, String parent) {
		return "{\"ID\": " + id + ", \"Title\": \"" + title + "\", \"Type\": 1, \"Values\": [], \"Required\": true,"
				+ " \"ValidationRegex\": \"\", \"Position\": " + position + ", \"ValidationMask\": \"\","
				+ " \"CustomFieldKey\": \"\", \"CanModify\": true, \"ShowKeyboard\": true" + parent + "}";
	}

	/**
	 * Two answers keyed by registration field id: 1 for the email and 2 for the country.
	 */
	private static ArrayList<NameValuePair> userData() {
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("1", "new@enjoy.example"));
		data.add(new BasicNameValuePair("2", "ES"));
		return data;
	}

	/**
	 * Takes alternating name and value pairs; a null value asserts that the parameter was not sent
	 * at all. The name doubles as the failure message.
	 */
	private static void assertSent(GvpServer.Request r, String... nameValues) {
		for (int i = 0; i < nameValues.length; i += 2)
			assertEquals(nameValues[i], nameValues[i + 1], r.params().get(nameValues[i]));
	}

	@Test
	public void account() throws Exception {
		// Calls that return nothing are answered with a Content of null.
		put("Registration/GetRegistrationFields", FIELDS);
		for (String m : new String[] {"RegisterUser", "ModifyUser", "RemoveUser", "changePassword", "sendConfirmationEmail"})
			put("Registration/" + m, "null");
		login();
		User user = service.getUser();

		String body = read("User/GetUser");
		put("User/GetUser", new JSONObject(body).getJSONObject("Content").put("FirstName", "Dana").toString());
		// getUserProfile updates the existing User in place: it is the same instance, the first
		// name takes the edited answer, and the last name keeps its earlier value.
		assertSame(user, service.getUserProfile());
		assertEquals("Dana", user.getFirstName());
		assertEquals("User", user.getLastName());
		assertEquals(TOKEN, last("User/GetUser").params().get("token"));

		ArrayList<RegistrationField> fields = service.getRegistrationFields(true);
		List<Integer> ids = new ArrayList<Integer>();
		for (RegistrationField f : fields)
			ids.add(f.getId());
		// The fields keep the server's order 1, 3, 2 and are not sorted by their Position values
		// 2, 3, 1.
		assertEquals(Arrays.asList(1, 3, 2), ids);
		assertEquals(3, fields.get(1).getPosition());
		assertEquals("2", fields.get(1).getParent().getId());
		assertTrue(fields.get(1).getParent().isMandatory());
		// Field 2 counts as a parent because field 3 names it; nothing names field 1.
		assertTrue(fields.get(2).isParent());
		assertFalse(fields.get(0).isParent());
		assertTrue(new RegistrationField().matchValidation("ES"));	// no pattern: any input
		// a field whose parent is not listed comes back with the others
		put("Registration/GetRegistrationFields", FIELDS.replace("\"ParentID\": \"2\"", "\"ParentID\": \"9\""));
		// ParentID 9 matches no listed field, yet that field is still returned, three fields in
		// all.
		assertEquals(3, service.getRegistrationFields(true).size());
		// Even after login, the field list is asked for without a token.
		assertSent(last("Registration/GetRegistrationFields"), "deviceType", "0", "instanceId", "1", "forModifyUser", "true", "token", null);

		assertEquals(0, service.registerUser(userData()));
		GvpServer.Request register = last("Registration/RegisterUser");
		// Registering also sends no token, although a login has happened.
		assertSent(register, "deviceType", "0", "instanceId", "1", "token", null);
		// userData is sent as a JSON array of objects with ID and Value, in the order of the list.
		JSONArray sent = new JSONArray(register.params().get("userData"));
		assertEquals("1", sent.getJSONObject(0).getString("ID"));
		assertEquals("new@enjoy.example", sent.getJSONObject(0).getString("Value"));
		assertEquals("ES", sent.getJSONObject(1).getString("Value"));

		assertEquals(0, service.modifyUser(userData()));
		// ModifyUser, changePassword and RemoveUser send the token; sendConfirmationEmail, on 686,
		// does not.
		assertSent(last("Registration/ModifyUser"), "instanceId", "1", "token", TOKEN);
		assertEquals(2, new JSONArray(last("Registration/ModifyUser").params().get("userData")).length());
		assertEquals(0, service.changePassword("demo1234", "demo5678"));
		assertSent(last("Registration/changePassword"), "currentPassword", "demo1234", "newPassword", "demo5678", "token", TOKEN);
		assertEquals(0, service.sendConfirmationEmail("new@enjoy.example"));
		assertSent(last("Registration/sendConfirmationEmail"), "deviceType", "0", "userName", "new@enjoy.example", "token", null);
		assertEquals(0, service.removeUser());
		assertSent(last("Registration/RemoveUser"), "token", TOKEN);
	}

	@Test
	public void accountRefusedOrLoggedOut() throws Exception {
		refuse("Registration/RegisterUser", 7);
		refuse("Registration/GetRegistrationFields", 3);
		refuse("User/GetUser", 3);

		// A refused call returns the server's StatusCode, here 7.
		assertEquals(7, service.registerUser(userData()));
		// A refused field list gives an empty list, not null.
		assertTrue(service.getRegistrationFields(false).isEmpty());
		// not logged in: GetUser goes without a token, is refused, and there is no user
		assertNull(service.getUserProfile());
		assertNull(last("User/GetUser").params().get("token"));
		assertNull(service.getUser());
	}

	@Test
	public void pinsAndParentalLevel() throws Exception {
		for (String m : new String[] {"CheckPin", "EnablePin", "DisablePin", "ChangePin", "ChangePinFirstUse"})
			put("User/" + m, "null");
		put("Registration/SetMinimumAgeRating", "null");
		login();

		assertEquals(0, service.checkPin(PinType.ParentalControl, "1234"));
		// ParentalControl is sent as pinType 1; PurchaseControl, on 729, is sent as 2.
		assertSent(last("User/CheckPin"), "pinType", "1", "pin", "1234", "token", TOKEN);
		refuse("User/CheckPin", 12);
		assertEquals(12, service.checkPin(PinType.ParentalControl, "0000"));

		// The second argument of enablePin and disablePin is the confirmation; only the first is
		// sent, with pinType 1 filled in.
		assertEquals(0, service.enablePin("4821", "4821"));
		assertSent(last("User/EnablePin"), "pinType", "1", "pin", "4821", "token", TOKEN);
		assertEquals(0, service.disablePin("4821", "4821"));
		assertSent(last("User/DisablePin"), "pinType", "1", "pin", "4821", "token", TOKEN);
		assertEquals(0, service.changePin("1234", "4321", "4321"));
		assertSent(last("User/ChangePin"), "pinType", "1", "pin", "1234", "newPin", "4321", "token", TOKEN);
		// an unconfirmed PIN is not sent
		GvpServer.clearRequests();
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.changePin("1234", "4321", "4320"));
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.enablePin("4821", "4820"));
		// A confirmation that does not match returns STATUS_INTERNAL_ERROR before any request is
		// made.
		assertTrue(GvpServer.requests().isEmpty());
		assertEquals(0, service.changePinFirstUse(PinType.PurchaseControl, false));
		assertSent(last("User/ChangePinFirstUse"), "pinType", "2", "value", "false", "token", TOKEN);

		assertEquals(0, service.setParentalLevel(12, "1234"));
		// On success, the new level is also stored on the local user.
		assertEquals(12, service.getUser().getMinimumAgeRating());
		assertSent(last("Registration/SetMinimumAgeRating"), "deviceType", "0", "ageRatingId", "12", "pin", "1234", "token", TOKEN);
	}

	@Test
	public void parentalLevelRefusedOrLoggedOut() throws Exception {
		put("Registration/SetMinimumAgeRating", "null");
		// not logged in: the server's answer changes no user and nothing breaks
		assertEquals(0, service.setParentalLevel(12, "1234"));
		assertNull(service.getUser());
		// Logged out, the level is sent without a token.
		assertNull(last("Registration/SetMinimumAgeRating").params().get("token"));

		login();
		refuse("Registration/SetMinimumAgeRating", 9);
		assertEquals(9, service.setParentalLevel(0, "0000"));
		// A refused change leaves the user's rating at 18, the value the login data gave.
		assertEquals(18, service.getUser().getMinimumAgeRating());
	}
}
