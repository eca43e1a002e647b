/*
 * Checks the service's packs and recommendations: subscriptions and their static cache, bundles,
 * playlists, paging past the end, and recommendations for a category, plain and grouped by kind.
 * Subscription tests rely on Service keeping subscriptions in a static cache.
 * initializeAllSubscriptions fills that cache, getSubscription replaces an entry with a copy that
 * has its movies, and getSubscriptionWithoutChildren serves a cached entry without a request.
 * GvpServer.clearRequests is called before calls that should send nothing, so that last(...) can
 * prove no request went out. The error tests check that failed or missing answers give null lists,
 * an empty cache or packs without movies, not exceptions.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.type.HighlightType;
import com.melvero.enjoy.lib.sdl.data.type.RecommendedType;
import com.melvero.enjoy.lib.sdl.gvp.services.BundleService;
import com.melvero.enjoy.lib.sdl.gvp.services.PlaylistService;

import gvp.GvpServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PacksTest extends GvpCase {

	/** A simple movie of the given id, the least JsonToDto reads. */
	private static String movie(String id) {
		return "{\"ID\": \"" + id + "\", \"Type\": 1, \"Title\": \"M" + id + "\", \"Year\": 2020, \"Duration\": 90,"
				+ " \"RequiresPin\": false, \"AgeRating\": 1, \"Stars\": 3, \"Views\": 1, \"Genres\": [], \"Images\": []}";
	}

	/** A subscription with its movies replaces the cached copy; without children the cached copy serves. */
	@Test
	public void subscriptions() {
		// Fills the static subscription cache from the full list, with no movies per subscription.
		service.initializeAllSubscriptions();
		Subscription cached = Service.getCachedSubscriptionById("301");
		assertEquals("Enjoy Premium", cached.getName());
		assertTrue(cached.getMovies().isEmpty());
		// Forgets earlier requests, so the null check below proves the cached copy was served
		// without asking the server.
		GvpServer.clearRequests();
		assertSame(cached, service.getSubscriptionWithoutChildren("301"));
		assertNull(last("Subscription/GetSubscription"));

		// The full subscription takes two requests, the subscription and its movies.
		Subscription s = service.getSubscription("301");
		assertEquals("1002", s.getMovies().get(0).getId());
		assertEquals("301", last("Subscription/GetSubscription").params().get("subscriptionId"));
		assertEquals("301", last("Subscription/GetSubscriptionMovies").params().get("subscriptionId"));
		assertSame(s, Service.getCachedSubscriptionById("301"));

		Vector<Subscription> all = service.getAllSubscriptions();
		assertEquals("301", all.get(0).getId());
		// The full list is asked for from offset "0".
		assertEquals("0", last("Subscription/GetAllSubscriptions").params().get("offset"));
	}

	/** A bundle with and without its movies, the playlists and a playlist's movies. */
	@Test
	public void bundlesAndPlaylists() throws Exception {
		// the bundle, rated 7, takes the highest rating of its films, 16 and 12
		write("Bundle/GetBundle", read("Bundle/GetBundle").replace("\"Age\": 12", "\"Age\": 7"));
		// The movies' ages 12 and 0 become 16 and 12. With the bundle's own rating at 7, the
		// maximum over all three is 16.
		write("Bundle/GetBundleMovies", read("Bundle/GetBundleMovies").replace("\"Age\": 12", "\"Age\": 16").replace("\"Age\": 0", "\"Age\": 12"));
		Bundle b = service.getBundle("401");
		assertEquals(16, b.getAgeRating().getAge());
		assertEquals(2, b.getMovies().size());
		assertEquals("Quiet Mountains", b.getMovies().get(1).getName());
		assertEquals("401", last("Bundle/GetBundle").params().get("bundleId"));
		assertEquals("401", last("Bundle/GetBundleMovies").params().get("bundleId"));
		GvpServer.clearRequests();
		// Without children, the bundle's movies are never requested and its list stays empty.
		assertTrue(service.getBundleWithoutChildren("401").getMovies().isEmpty());
		assertNull(last("Bundle/GetBundleMovies"));

		Vector<Playlist> playlists = service.getAllPlaylists(true);
		assertEquals("Weekend picks", playlists.get(0).getName());
		// Playlists are asked for 15 at a time.
		assertEquals("15", last("Playlist/GetAllPlaylists").params().get("limit"));
		Vector<Product> movies = service.getPlaylistMovies("601", true);
		assertEquals("Paper Birds", movies.get(1).getName());
		assertEquals("601", last("Playlist/GetPlaylistMovies").params().get("playlistId"));

		// a page past the last one comes back empty
		put("Playlist/GetAllPlaylists", "{\"Count\": 1, \"List\": []}");
		// The services are built directly to ask for a later page. Bundles send the argument 15 as
		// the offset.
		assertTrue(new PlaylistService(service).getAllPlaylists(15).isEmpty());
		put("Bundle/GetAllBundles", "{\"Count\": 1, \"List\": []}");
		assertTrue(new BundleService(service).getAllBundles(15).isEmpty());
		assertEquals("15", last("Bundle/GetAllBundles").params().get("offset"));
	}

	/** The subscription of type AllPlaylists is kept; an inactive one in the same list is left out, not fatal. */
	@Test
	public void playlistsSubscriptionNextToInactive() throws Exception {
		// Entry "303" carries only ID and Status. It is dropped while "302", a full subscription
		// of type 1, is kept.
		put("Subscription/GetAllSubscriptions", "{\"Count\": 2, \"List\": [{\"ID\": \"303\", \"Status\": 1},"
				+ " {\"ID\": \"302\", \"Status\": 0, \"Title\": \"All playlists\", \"Stars\": 0, \"ChildCount\": 0, \"Type\": 1,"
				+ " \"PurchaseType\": 0, \"CanAcquire\": true, \"CanWatch\": {}, \"DateStart\": 0, \"DateEnd\": 0, \"DateIns\": 0}]}");
		Vector<Subscription> all = service.getAllSubscriptions();
		assertEquals(1, all.size());
		// The playlists subscription is the same object the list returned.
		assertSame(all.get(0), service.getPlaylistsSubscription());
		assertEquals("All playlists", service.getPlaylistsSubscription().getName());
	}

	/** Missing data files and an error StatusCode: no list, an empty cache, packs without movies. */
	@Test
	public void packErrors() throws Exception {
		remove("Subscription/GetAllSubscriptions");
		assertNull(service.getAllSubscriptions());
		service.initializeAllSubscriptions();
		// A failed full list leaves nothing in the cache.
		assertNull(Service.getCachedSubscriptionById("301"));
		// With an empty cache, the subscription is fetched with Subscription/GetSubscription
		// instead.
		assertEquals("Enjoy Premium", service.getSubscriptionWithoutChildren("301").getName());
		assertEquals("301", last("Subscription/GetSubscription").params().get("subscriptionId"));
		refuse("Bundle/GetBundleMovies", 5);
		// A refused movies call still returns the bundle, with an empty movie list.
		assertTrue(service.getBundle("401").getMovies().isEmpty());
		remove("Playlist/GetPlaylistMovies");
		assertTrue(service.getPlaylistMovies("601", true).isEmpty());
	}

	/** Highlights, recommendations and recommendations by kind of a category. */
	@Test
	public void recommendations() throws Exception {
		Vector<Product> highlights = service.getCategoryHighlights("101", HighlightType.Unknown);
		assertEquals("Coastline", highlights.get(1).getName());
		assertEquals("101", last("Channel/GetChannelHighlights").params().get("channelId"));

		put("Recommendation/GetChannelRecommendations", "{\"Count\": 1, \"List\": [" + movie("1003") + "]}");
		// The plain recommendations come back as a flat list of products.
		assertEquals("1003", service.getCategoryRecommendations("101", HighlightType.Unknown, 0, 10, 0, 5).get(0).getId());
		assertEquals("101", last("Recommendation/GetChannelRecommendations").params().get("channelId"));

		// Two groups, Type 1 holding "1001" and Type 2 holding "1002", are read into a map keyed
		// by RecommendedType names.
		put("User/GetUserRecommendations", "{\"List\": [{\"Type\": 1, \"Product\": [{\"ProductType\": 2, \"Movie\": "
				+ movie("1001") + "}]}, {\"Type\": 2, \"Product\": [{\"ProductType\": 2, \"Movie\": " + movie("1002") + "}]}]}");
		HashMap<String, Vector<Product>> byKind = service.getCategoryRecommendationsWithPopulars("101", HighlightType.Unknown, 0, 5, 0, 5);
		assertEquals("1001", byKind.get(RecommendedType.MostView.name()).get(0).getId());
		// Each product records the kind of the group it came from.
		assertEquals(RecommendedType.BestRated, byKind.get(RecommendedType.BestRated.name()).get(0).getRecommendedType());
		Map<String, String> sent = last("User/GetUserRecommendations").params();
		assertEquals("101", sent.get("channelId"));
		assertEquals("5", sent.get("mostView"));
		// The request carries the channel, the mostView count and a minRecommendations of "10".
		assertEquals("10", sent.get("minRecommendations"));
	}

	/** Recommendations: a missing data file or an error StatusCode gives none. */
	@Test
	public void recommendationErrors() throws Exception {
		// Nothing has been put on this path in this test, so the call has no answer to read.
		assertTrue(service.getCategoryRecommendations("101", HighlightType.Unknown, 0, 10, 0, 5).isEmpty());
		refuse("User/GetUserRecommendations", 5);
		assertTrue(service.getCategoryRecommendationsWithPopulars("101", HighlightType.Unknown, 0, 5, 0, 5).isEmpty());
	}
}
