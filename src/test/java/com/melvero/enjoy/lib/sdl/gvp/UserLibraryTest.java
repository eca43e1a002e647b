/*
 * Checks how the user's library is loaded from canned answers and sorted into the user's buckets.
 * It covers rented products with bundles expanded into their films, the other product list
 * switched on by AppSettings.EnableUserProducts, and the rental, favourite, subscription,
 * playlist, queue, history, bundle and season lists. It also covers favourite tagging and the
 * timestamp check for changes. Most calls need login() first, because the token goes out with each
 * request and results are stored on the logged-in User. The content and ids helpers let a test
 * build answers from the demo data and compare results as ordered id lists.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Queue;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.PaidType;
import com.melvero.enjoy.lib.sdl.data.type.QueueType;
import com.melvero.enjoy.lib.sdl.data.type.TagType;
import com.melvero.enjoy.lib.sdl.gvp.services.UserService;

import gvp.GvpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The user's library. */
public class UserLibraryTest extends GvpCase {

	/**
	 * The token the demo login hands out; tests expect the service to send it back with each
	 * library request.
	 */
	private static final String TOKEN = "demo-token-0001";

	/** The demo data's content of Service/Method. */
	private JSONObject content(String path) throws Exception {
		// Returns the Content object of a demo answer so a test can alter it and put it back as a
		// whole answer.
		return new JSONObject(read(path)).getJSONObject("Content");
	}

	/**
	 * Collects ids in iteration order, so comparing with Arrays.asList checks order as well as
	 * membership.
	 */
	private static List<String> ids(Collection<? extends Product> products) {
		List<String> ids = new ArrayList<String>();
		for (Product p : products)
			ids.add(p.getId());
		return ids;
	}

	@Test
	public void userProductsFillTheUsersBuckets() throws Exception {
		// the demo rental 1002 (36 h left) and the bundle 401 bought for 30 days
		JSONObject bundle = content("Bundle/GetBundle");
		// MovieAccessReason 3, 720 rental hours and an expiration date mark the bundle as bought;
		// 720 hours is the 30 days named above.
		bundle.getJSONObject("CanWatch").put("MovieAccessReason", 3).put("RentalHoursLeft", 720).put("ExpirationDate", 1769817600);
		// Count is raised to 2 to match the bundle entry appended next.
		JSONObject rentals = content("User/GetUserRentedProducts").put("Count", 2);
		// ProductType 3 makes the entry a bundle, carrying the altered bundle details.
		rentals.getJSONArray("List").put(new JSONObject().put("ProductType", 3).put("ProductId", "401").put("Stars", 4.3).put("Bundle", bundle));
		put("User/GetUserRentedProducts", rentals.toString());
		login();

		Vector<Product> products = service.getUserProducts();

		// the bundle's films 1001 and 1002 join the list once
		assertEquals(Arrays.asList("1002", "401", "1001"), ids(products));
		// getUserProducts clears the pending-request flag once done.
		assertTrue(service.isRequestCompleted());
		Map<PaidType, Vector<Product>> buckets = service.getUser().getUserProducts();
		// The rental lands in Other, the bundle in Packs and its film 1001 in OtherFromPack; 1002,
		// also in the bundle, is already in Other and is not added twice.
		assertEquals(Arrays.asList("1002"), ids(buckets.get(PaidType.Other)));
		assertEquals(Arrays.asList("401"), ids(buckets.get(PaidType.Packs)));
		assertEquals(Arrays.asList("1001"), ids(buckets.get(PaidType.OtherFromPack)));
		assertTrue(buckets.get(PaidType.Expiring).isEmpty());
		GvpServer.Request rented = last("User/GetUserRentedProducts");
		// The rented-products request asks for product types 1 to 9, sort 4 and adult filter 1.
		assertEquals("1,2,3,4,5,6,7,8,9", rented.params().get("productFilter"));
		assertEquals("4", rented.params().get("sort"));
		assertEquals("1", rented.params().get("adultFilter"));
		assertEquals(TOKEN, rented.params().get("token"));
		assertEquals("401", last("Bundle/GetBundleMovies").params().get("bundleId"));
		// a second call, as the refresh tick makes, reloads the held bundle's films
		assertEquals(Arrays.asList("1002", "401", "1001"), ids(service.getUserProducts()));
		// owned until an expiration date with no rental hours to count down: not Expiring
		products.get(0).getAvailability().setRentalHoursLeft(0);
		assertEquals(PaidType.Other, products.get(0).getPaidType());
	}

	@Test
	public void userProductsFromTheirOwnListWhenEnabled() throws Exception {
		// TimeStamp 1767300000 is set so the test can see it copied to the user and to the
		// products.
		put("User/GetUserProducts", content("User/GetUserProducts").put("TimeStamp", 1767300000).toString());
		login();
		// The static flag is switched on for this test only and reset in finally, so later tests
		// take the rented-products path again.
		AppSettings.EnableUserProducts = true;
		try {
			Vector<Product> products = service.getUserProducts();

			assertEquals(Arrays.asList("1002", "1001"), ids(products));
			User user = service.getUser();
			assertEquals(1767300000, user.getTimestamp());
			assertEquals(1767300000, products.get(0).getTimeStamp());
			// 1002 is rented for 36 h; 1001 is only a favourite
			assertEquals(Arrays.asList("1002"), ids(user.getUserProducts().get(PaidType.Other)));
			// Only the rental counts in getNumUserProducts; the favourite does not.
			assertEquals(1, user.getNumUserProducts());
			assertEquals(Arrays.asList("1001"), ids(user.getFavoriteMovies()));
			assertTrue(service.isRequestCompleted());
			assertEquals(TOKEN, last("User/GetUserProducts").params().get("token"));
			// With the flag on, the rented-products endpoint is not called at all.
			assertNull(last("User/GetUserRentedProducts"));
		} finally {
			AppSettings.EnableUserProducts = false;
		}
	}

	@Test
	public void libraryLists() throws Exception {
		// The user-level answers are built from the catalogue-level demo answers, so ids 301, 601,
		// 401 and 2101 are expected back.
		put("User/GetUserSubscriptions", content("Subscription/GetAllSubscriptions").toString());
		put("User/GetUserPlaylists", content("Playlist/GetAllPlaylists").toString());
		// The single bundle answer is wrapped in a one-item list with Count 1.
		put("User/GetUserBundles", "{\"Count\": 1, \"List\": [" + content("Bundle/GetBundle") + "]}");
		put("User/GetUserSeasons", content("Movie/GetSeriesSeasonSimpleMovies").toString());
		login();

		assertEquals(Arrays.asList("1002"), ids(service.getUserRentals("", MovieSortType.Unknown, AdultFilterType.NonAdultOnly)));
		put("User/GetUserRentedProducts", "{\"Count\": 1, \"List\": []}");	// a page past the last one comes back empty
		// UserService is called directly to pass the page argument 15, which the facade call above
		// does not take.
		assertTrue(new UserService(service).getUserRentedProducts("", MovieSortType.Unknown, AdultFilterType.NonAdultOnly, 15).isEmpty());
		assertEquals(Arrays.asList("1001"), ids(service.getUserFavorites(false)));
		// Favourites are fetched as products tagged 1 with value true.
		assertEquals("1", last("User/GetUserTaggedProducts").params().get("tag"));
		assertEquals("true", last("User/GetUserTaggedProducts").params().get("tagValue"));
		assertEquals(Arrays.asList("301"), ids(service.getUserSubscriptions(false)));

		Queue queue = service.getUserQueue(QueueType.All);
		// The queue counts 2 items, 1 rented and 1 favourite, and tags each summary entry with its
		// queue type.
		assertEquals(2, queue.getAll());
		assertEquals(1, queue.getRented());
		assertEquals(1, queue.getFavorites());
		assertEquals(Arrays.asList("1002", "1001"), ids(queue.getQueueSummary()));
		assertEquals(QueueType.Rented, queue.getQueueSummary().get(0).getQueueType());
		// QueueType.All is sent as type 1.
		assertEquals("1", last("User/GetUserQueue").params().get("type"));
		Product rented = queue.getQueueSummary().get(0);
		// After clear, addItem files the product under its queue type, so the Rented list holds
		// only 1002.
		queue.clear();
		queue.addItem(QueueType.Rented, rented);
		assertEquals(Arrays.asList("1002"), ids(queue.getItems().get(QueueType.Rented)));

		// Playlist 601 comes back with its movies, loaded by a second request; the true argument
		// is sent as subscriptions.
		Vector<Playlist> playlists = service.getUserPlaylists(false, true);
		assertEquals(Arrays.asList("601"), ids(playlists));
		assertEquals(Arrays.asList("1001", "1003"), ids(playlists.get(0).getMovies()));
		assertEquals("true", last("User/GetUserPlaylists").params().get("subscriptions"));
		assertEquals("601", last("Playlist/GetPlaylistMovies").params().get("playlistId"));

		assertEquals(Arrays.asList("1002"), ids(service.getUserWatchHistory()));
		assertEquals(Arrays.asList("401"), ids(service.getUserBundles()));
		assertEquals(Arrays.asList("2101"), ids(service.getUserSeasons()));
		// Each of these three requests carries the login token.
		for (String path : new String[] {"User/GetUserWatchHistory", "User/GetUserBundles", "User/GetUserSeasons"})
			assertEquals(TOKEN, last(path).params().get("token"));
	}

	@Test
	public void tagProductFollowsInTheUsersFavourites() throws Exception {
		// tagProduct answers true, so both tagging calls below succeed.
		put("User/tagProduct", "true");
		login();
		Product movie = service.getUserWatchHistory().get(0);
		User user = service.getUser();

		assertTrue(service.tagProduct(TagType.Favorite, "true", movie));
		assertTrue(movie.isFavorite());
		// The same Product instance is placed in the user's favourites.
		assertSame(movie, user.getFavoriteMovies().get(0));
		GvpServer.Request tag = last("User/tagProduct");
		// The movie is sent as product type 2 with favourite tag type 1.
		assertEquals("2", tag.params().get("productType"));
		assertEquals("1002", tag.params().get("productId"));
		assertEquals("1", tag.params().get("tagType"));
		assertEquals("true", tag.params().get("tagValue"));
		assertEquals(TOKEN, tag.params().get("token"));

		// Untagging clears the flag and removes the movie from the favourites list.
		assertTrue(service.tagProduct(TagType.Favorite, "false", movie));
		assertFalse(movie.isFavorite());
		assertTrue(user.getFavoriteMovies().isEmpty());
		assertEquals("false", last("User/tagProduct").params().get("tagValue"));
	}

	@Test
	public void userStuffChangedWhenTheServersTimestampIsNewer() throws Exception {
		login();
		// the user's TimeStamp and the server's are both 1767225600, the subscriptions are known
		assertFalse(service.hasUserStuffChanged(true));
		// A server timestamp one second newer than the user's is enough to report a change.
		put("User/getUserTimeStamp", "1767225601");
		assertTrue(service.hasUserStuffChanged(false));
		assertEquals(TOKEN, last("User/getUserTimeStamp").params().get("token"));
	}

	@Test
	public void refusedOrLoggedOut() throws Exception {
		// Refusals are set up front so both the logged-out and the logged-in checks meet them.
		refuse("User/GetUserRentedProducts", 3);
		refuse("User/tagProduct", 3);
		refuse("User/GetUserQueue", 3);
		refuse("User/getUserTimeStamp", 3);

		// not logged in: no token, the server refuses, no user to fill and the pending flag is cleared
		assertTrue(service.getUserProducts().isEmpty());
		assertTrue(service.isRequestCompleted());
		// The request still goes out, with no token parameter.
		assertNull(last("User/GetUserRentedProducts").params().get("token"));

		login();
		Product movie = service.getUserWatchHistory().get(0);
		// A refused tag leaves the product's flag and the favourites list as they were.
		assertFalse(service.tagProduct(TagType.Favorite, "true", movie));
		assertFalse(movie.isFavorite());
		assertTrue(service.getUser().getFavoriteMovies().isEmpty());
		assertNull(service.getUserQueue(QueueType.All));
		// A refused timestamp request reports no change.
		assertFalse(service.hasUserStuffChanged(true));
	}
}
