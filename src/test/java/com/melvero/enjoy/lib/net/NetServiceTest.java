package com.melvero.enjoy.lib.net;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.cache.Cache;
import com.melvero.enjoy.lib.cache.CacheMode;
import com.melvero.enjoy.lib.cache.CacheSQLite;
import com.melvero.enjoy.lib.sdl.Service;

import gvp.GvpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NetServiceTest extends GvpCase {

	@Test
	public void getSendsAQueryPostAFormAndGzipAnswersAreDecoded() throws Exception {
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(data.resolve("Time/GetTime.json.gz")))) {
			out.write("{\"StatusCode\": 0, \"StatusMessage\": \"\", \"Content\": 1234}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(1234, service.getServerTime());
		GvpServer.Request r = last("Time/GetTime");
		assertEquals("GET", r.method());
		assertEquals("0", r.params().get("deviceType"));

		service.setToken("demo-token-0001");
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
		assertTrue(get(net, target).contains("\"Content\": 1"));
		assertEquals("a", last("Net/Cached").params().get("q"));
		awaitCached(target + "?q=a", "\"Content\": 1");

		put("Net/Cached", "2");
		assertTrue(get(net, target).contains("\"Content\": 1"));
		awaitCached(target + "?q=a", "\"Content\": 2");

		put("Net/Cached", "3");
		assertTrue(get(net, target).contains("\"Content\": 2"));
		awaitCached(target + "?q=a", "\"Content\": 3");
		assertEquals(3, GvpServer.requests().size());
	}

	@Test
	public void noDataFileANonJsonAnswerAndNoServerEndInAStatus() throws Exception {
		remove("Authentication/LoginUserPassword");
		assertEquals(-1, service.login("demo@enjoy.example", "demo1234"));
		assertEquals("no data for Authentication/LoginUserPassword", service.getStatusMessage());

		write("Authentication/LoginUserPassword", "<html>busy</html>");
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.login("demo@enjoy.example", "demo1234"));
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.getStatusCode());

		GvpServer.stop();
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.login("demo@enjoy.example", "demo1234"));
		assertEquals(Service.STATUS_INTERNAL_ERROR, service.getStatusCode());
		assertFalse(service.hasSession());
	}

	private String get(NetService net, String target) throws Exception {
		return net.execute(NetService.RequestMethod.GET, target, "q=a", CacheMode.EnableUpdateable, "q=a", service);
	}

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
