/*
 * Tests NetService against the in-process GVP server that GvpCase starts. They cover GET and POST
 * encoding, gzip bodies, the SQLite cache and its refresh behind the caller, entries that are
 * older than the user's timestamp, bad input, and the status codes returned when an answer is
 * missing, is not JSON, or the server is down. Cache writes finish after execute has returned, so
 * awaitCached polls for them instead of checking once.
 */
package com.melvero.enjoy.lib.net;

import android.os.Looper;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.cache.Cache;
import com.melvero.enjoy.lib.cache.CacheMode;
import com.melvero.enjoy.lib.cache.CacheSQLite;
import com.melvero.enjoy.lib.sdl.Service;

import gvp.GvpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class NetServiceTest extends GvpCase {

	@Test
	public void getSendsAQueryPostAFormAndGzipAnswersAreDecoded() throws Exception {
		// Only a gzipped body is written for GetTime; getting 1234 back on the next line shows
		// that it was decoded.
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(data.resolve("Time/GetTime.json.gz")))) {
			out.write("{\"StatusCode\": 0, \"StatusMessage\": \"\", \"Content\": 1234}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(1234, service.getServerTime());
		GvpServer.Request r = last("Time/GetTime");
		assertEquals("GET", r.method());
		// On GET, the parameters, including deviceType 0, travel in the query string.
		assertEquals("0", r.params().get("deviceType"));

		service.setToken("demo-token-0001");
		// After the switch to POST, the parameters and the token are sent as a form body; the
		// server still reports them through params().
		service.setRequestMethod(NetService.RequestMethod.POST);
		assertEquals(1, service.getUserPreference("subtitles"));
		r = last("User/GetUserPreference");
		assertEquals("POST", r.method());
		assertEquals("subtitles", r.params().get("name"));
		assertEquals("demo-token-0001", r.params().get("token"));
	}

	@Test
	public void anAnswerIsCachedServedFromTheCacheAndRefreshedBehind() throws Exception {
		put("Net/Cached", "1");
		String target = url + "/Net/Cached";
		NetService net = NetService.getAvailableService(app, null, false);
		// The first call finds no cache, asks the server, gets 1 back and stores it under the URL
		// plus "?q=a". Each later call returns the stored answer and refreshes it behind, so the
		// cache lags the server by one step: 1 then 2, and 2 then 3.
		assertTrue(get(net, target).contains("\"Content\": 1"));
		assertEquals("a", last("Net/Cached").params().get("q"));
		awaitCached(target + "?q=a", "\"Content\": 1");

		put("Net/Cached", "2");
		assertTrue(get(net, target).contains("\"Content\": 1"));
		awaitCached(target + "?q=a", "\"Content\": 2");

		put("Net/Cached", "3");
		assertTrue(get(net, target).contains("\"Content\": 2"));
		awaitCached(target + "?q=a", "\"Content\": 3");
		// There are three requests in all: each call reached the server exactly once, the first
		// one directly and the other two as refreshes.
		assertEquals(3, GvpServer.requests().size());
	}

	@Test
	public void withTheHandlerACachedAnswerIsStillRefreshedBehind() throws Exception {
		// The private static pool is emptied so that the two-argument getAvailableService builds a
		// new instance instead of reusing one from an earlier test.
		Field pool = NetService.class.getDeclaredField("instances");
		pool.setAccessible(true);
		pool.set(null, null);
		put("Net/Handled", "1");
		String target = url + "/Net/Handled";
		NetService net = NetService.getAvailableService(app, null);
		get(net, target);
		awaitCached(target + "?q=a", "\"Content\": 1");

		put("Net/Handled", "2");
		assertTrue(get(net, target).contains("\"Content\": 1"));
		// The main looper is advanced 100 ms so that any work posted to it runs before the cache
		// is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		awaitCached(target + "?q=a", "\"Content\": 2");
	}

	@Test
	public void aCacheOlderThanTheUserTimestampIsAskedAgain() throws Exception {
		login();
		app.setLogged(true);
		// The user's timestamp of 10 is newer than the 5 stored with the cached entry, so the
		// cached 1 must be skipped and the server's 2 returned.
		service.getUser().setTimestamp(10);
		String target = url + "/Net/Stale";
		CacheSQLite.Current().Set(target + "?q=a", "{\"StatusCode\": 0, \"Content\": 1}", 5L);
		put("Net/Stale", "2");
		NetService net = NetService.getAvailableService(app, null, false);
		assertTrue(get(net, target).contains("\"Content\": 2"));
		// The application object is shared, so the logged flag is put back for the tests that
		// follow.
		app.setLogged(false);
	}

	@Test
	public void aPostAnswerIsCachedUnderItsUrl() throws Exception {
		put("Net/Posted", "1");
		String target = url + "/Net/Posted";
		NetService net = NetService.getAvailableService(app, null, false);
		// The POST body "q=a" also forms the cache key, so the answer is stored under the URL plus
		// "?q=a", the same key a GET uses.
		assertTrue(net.execute(NetService.RequestMethod.POST, target, "", CacheMode.EnableUpdateable, "q=a", service).contains("\"Content\": 1"));
		awaitCached(target + "?q=a", "\"Content\": 1");
	}

	@Test
	public void aBadUrlFreesTheSlotAndACutBodyIsNoAnswer() throws Exception {
		NetService net = NetService.getAvailableService(app, null, false);
		try {
			// The unencoded space makes the request URL invalid, and execute throws
			// IllegalArgumentException.
			net.execute(NetService.RequestMethod.GET, url + "/Net/Bad", "q=a b", CacheMode.Disabled, "q=a b", service);
			fail("an unencoded space is no URL");
		} catch (IllegalArgumentException expected) {
		}
		Field busy = NetService.class.getDeclaredField("requestInProgress");
		busy.setAccessible(true);
		// requestInProgress must be cleared even though execute threw; otherwise this pooled
		// instance would stay marked busy.
		assertFalse(busy.getBoolean(net));

		// The stream yields the start of a JSON body and then fails with a connection reset;
		// convertStreamToString must pass the IOException on rather than return the partial text.
		InputStream cut = new SequenceInputStream(new ByteArrayInputStream("{\"StatusCode\": 0".getBytes(StandardCharsets.UTF_8)),
				new InputStream() {
					public int read() throws IOException {
						throw new SocketException("Connection reset");
					}
				});
		try {
			fail("a cut body came back as " + net.convertStreamToString(cut));
		} catch (IOException expected) {
		}
	}

	@Test
	public void noDataFileANonJsonAnswerAndNoServerEndInAStatus() throws Exception {
		remove("Authentication/LoginUserPassword");
		// With the data file gone, login returns -1 and surfaces the server's message.
		assertEquals(-1, service.login("demo@enjoy.example", "demo1234"));
		assertEquals("no data for Authentication/LoginUserPassword", service.getStatusMessage());

		// An HTML body cannot be parsed as JSON, which gives STATUS_INTERNAL_ERROR both as the
		// return value and as the stored code.
		write("Authentication/LoginUserPassword", "<html>busy</html>");
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.login("demo@enjoy.example", "demo1234"));
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.getStatusCode());

		// With the server stopped, the connection fails, the same status comes back and no session
		// is left behind.
		GvpServer.stop();
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.login("demo@enjoy.example", "demo1234"));
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.getStatusCode());
		assertFalse(service.hasSession());
	}

	private String get(NetService net, String target) throws Exception {
		return net.execute(NetService.RequestMethod.GET, target, "q=a", CacheMode.EnableUpdateable, "q=a", service);
	}

	/**
	 * Polls up to 100 times at 50 ms intervals, about five seconds in all, until the entry's
	 * content contains part, and fails the test otherwise.
	 */
	private static void awaitCached(String key, String part) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Cache c = CacheSQLite.Current().Get(key);
			if (c != null && c.getContent() != null && c.getContent().contains(part))
				return;
			Thread.sleep(50);
		}
		fail(key + " never cached with " + part);
	}
}
