package com.melvero.enjoy.lib;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.type.LoginType;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;

import gvp.GvpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the GVP client tests: the in-process GVP stand-in serves a copy of stubs/gvp/data that each test
 * may overwrite, and the library is configured as its caller does. Static state is set up anew each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GvpCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected MBMVApp app;
	protected GVPService service;
	protected String url;
	protected Path data;

	@Before
	public void startStandIn() throws IOException {
		// The temporary folder root is the data directory, so write() (under folder.getRoot()) and
		// read()/remove() (under data) address the same files.
		data = folder.getRoot().toPath();
		Path shipped = Paths.get("stubs/gvp/data");
		try (Stream<Path> files = Files.walk(shipped)) {
			// Only regular files are copied, and their parent directories are created as needed.
			// Each test then edits its own copy of the shipped tree.
			for (Path p : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(p)) {
					Path target = data.resolve(shipped.relativize(p).toString());
					Files.createDirectories(target.getParent());
					Files.copy(p, target);
				}
		}
		url = "http://127.0.0.1:" + GvpServer.start(0, data);
		app = (MBMVApp) RuntimeEnvironment.getApplication();
		AppSettings.setDbVersion(1);
		AppSettings.setApplication(app);
		GVPService.setInstanceId("1");
		service = (GVPService) AppSettings.getService(app, url, "", false, "", "", "", true);
		// Token, login mode, user, instance settings, languages and expiration are cleared so that
		// nothing from an earlier test carries into this one.
		service.setToken(null);
		service.setLoginMode(LoginType.Anonymous);
		service.clearUser();
		service.setInstanceSettings(null);
		Service.setAvailableLanguages(null);
		Service.setExpiration(null);
	}

	@After
	public void stopStandIn() {
		// Stopped after every test, because each startStandIn() starts a new one.
		GvpServer.stop();
	}

	/** Answers Service/Method with StatusCode 0 and this content (JSON text). */
	protected void put(String path, String content) throws IOException {
		// The content goes in as raw JSON. "null" gives no content, and a string needs its own
		// quotes.
		write(path, "{\"StatusCode\": 0, \"StatusMessage\": \"\", \"Content\": " + content + "}");
	}

	/** Answers Service/Method with an error StatusCode. */
	protected void refuse(String path, int code) throws IOException {
		write(path, "{\"StatusCode\": " + code + ", \"StatusMessage\": \"refused\", \"Content\": null}");
	}

	protected void write(String path, String body) throws IOException {
		File f = new File(folder.getRoot(), path + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	/** The text the stand-in answers for Service/Method. */
	protected String read(String path) throws IOException {
		return new String(Files.readAllBytes(data.resolve(path + ".json")), StandardCharsets.UTF_8);
	}

	protected void remove(String path) throws IOException {
		Files.deleteIfExists(data.resolve(path + ".json"));
	}

	/** The last request the stand-in received for Service/Method, or null. */
	protected GvpServer.Request last(String path) {
		// Searched from the end, so repeated calls to one method give the newest request. Request
		// paths begin with a slash.
		List<GvpServer.Request> all = GvpServer.requests();
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).path().equals("/" + path))
				return all.get(i);
		return null;
	}

	/** Logs in with the data's user through the service, as a caller does. */
	protected void login() {
		if (service.login("demo@enjoy.example", "demo1234") != Service.STATUS_OK)
			throw new AssertionError("login failed");
		// The log is cleared so a test sees only the requests made after logging in.
		GvpServer.clearRequests();
	}
}
