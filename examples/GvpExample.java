/*
 * Example of the GVP client, the README's "Example: the GVP client"
 * (mvn -q test -Dtest=GvpExample -Dsurefire.failIfNoSpecifiedTests=false).
 * Under Robolectric it starts the GVP stand-in on stubs/gvp/data, configures the library as its caller
 * does, then logs in, reads the instance settings, the navigation tree, one movie and a search, and prints
 * what came back. It is an example, not a test: it asserts nothing.
 */
package examples;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.InstanceSettings;
import com.melvero.enjoy.lib.sdl.data.Listable;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;

import gvp.GvpServer;

import java.nio.file.Paths;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GvpExample {

	@Test
	public void run() throws Exception {
		int port = GvpServer.start(0, Paths.get("stubs/gvp/data"));
		try {
			MBMVApp app = (MBMVApp) RuntimeEnvironment.getApplication();
			AppSettings.setDbVersion(1);
			AppSettings.setApplication(app);
			GVPService.setInstanceId("1");
			Service service = AppSettings.getService(app, "http://127.0.0.1:" + port, "", false, "", "", "", true);

			int status = service.login("demo@enjoy.example", "demo1234");
			User user = service.getUser();
			say("login: status " + status + ", session " + service.hasSession() + ", user "
					+ (user == null ? "none" : user.getId() + " " + user.getFirstName() + " " + user.getLastName() + " <" + user.getEmail() + ">"));

			InstanceSettings settings = service.getInstanceSettings();
			say("instance settings: \"" + settings.getName() + "\", root channel " + settings.getRootChannelId());

			Category tree = service.getNavigationTree();
			StringBuilder top = new StringBuilder();
			if (tree != null)
				for (Listable c : tree.getChildren())
					top.append(top.length() == 0 ? "" : ", ").append(c.getId()).append(" ").append(c.getName());
			say("navigation tree: " + (tree == null ? "none" : tree.getName() + " -> " + top));

			Product movie = service.getMovie("1001");
			say("movie 1001: " + (movie == null ? "none" : movie.getName()));

			Vector<Product> hits = service.searchProducts(new String[] { "the" }, 0, false);
			StringBuilder found = new StringBuilder();
			if (hits != null)
				for (Product p : hits)
					found.append(found.length() == 0 ? "" : ", ").append(p.getId()).append(" ").append(p.getName());
			say("search \"the\": " + (hits == null ? "none" : hits.size() + " hits: " + found));
		} finally {
			GvpServer.stop();
		}
	}

	private static void say(String line) {
		System.out.println("[example] " + line);
	}
}
