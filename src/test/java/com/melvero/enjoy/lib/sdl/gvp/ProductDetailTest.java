/*
 * Checks how the service turns the demo server's canned JSON answers into product objects: a
 * movie's media and images, series and season children, a movie's offers, bundles and
 * subscriptions, recurrence labels and cover choice, and refused or absent answers. Each test
 * calls a service method, then inspects both the returned object and, through last(), the
 * parameters of the request the service sent. Several tests rewrite a canned answer with write or
 * put before calling, so within a test the rewrite has to come before the call it is meant to
 * affect.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Movie;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Season;
import com.melvero.enjoy.lib.sdl.data.Serie;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;

import gvp.GvpServer;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProductDetailTest extends GvpCase {

	/** Item i of the demo list answered by Service/Method. */
	private String item(String path, int i) throws Exception {
		// Parses the whole answer and walks Content.List to element i; an index past the end of
		// the list makes getJSONObject throw, failing the test. toString turns the item back into
		// text so put can use it as a whole answer.
		return new JSONObject(read(path)).getJSONObject("Content").getJSONArray("List").getJSONObject(i).toString();
	}

	/** A movie with its media, prices, covers, thumbs and age rating. */
	@Test
	public void movie() throws Exception {
		Movie m = (Movie) service.getMovie("1001");
		assertEquals("1001", last("Movie/GetMovie").params().get("movieId"));
		assertEquals("The Long Harbour", m.getName());
		assertEquals("ism", m.getVideos().get(0).getExtension());
		assertEquals(QualityType.HD, m.getVideos().get(0).getQualityType());
		assertEquals("es", m.getVideos().get(0).getSubtitles().get(0).getLanguage().getCode());
		assertEquals(2, m.getVideos().get(0).getAudios().size());
		assertEquals("mp4", m.getTrailers().get(0).getExtension());
		assertEquals("501", m.getPrices().get(0).getId());
		assertTrue(m.getBigCover().getUrl().endsWith("cover-160.jpg"));
		assertTrue(m.getSmallCover().getUrl().endsWith("cover-70.jpg"));
		assertTrue(m.getBigThumb().getUrl().endsWith("banner-640.jpg"));
		assertEquals(12, m.getAgeRating().getAge());
		assertEquals(1561939200000L, m.getAvailability().getReleaseStart().getTime());

		// a Download2Play file (media type 16) is not one of the movie's files
		JSONObject json = new JSONObject(read("Movie/GetMovie"));
		// The expectation of an empty video list relies on the first media entry being the only
		// one that becomes one of the movie's files.
		json.getJSONObject("Content").getJSONArray("Medias").getJSONObject(0).put("Type", 16);
		write("Movie/GetMovie", json.toString());
		// A fresh call is needed so the rewritten answer is parsed.
		assertTrue(((Movie) service.getMovie("1001")).getVideos().isEmpty());
	}

	/** A series comes with its seasons, a season with its episodes; without children, neither is asked for. */
	@Test
	public void seriesAndSeason() throws Exception {
		// Makes GetMovie answer with the second highlight, series 2001, so the same getMovie call
		// yields a Serie and loads its seasons through a second request.
		put("Movie/GetMovie", item("Channel/GetChannelHighlights", 1));
		Serie serie = (Serie) service.getMovie("2001");
		assertEquals("2101", serie.getSeasons().get(0).getId());
		// Each season records, as its pack id, the id of the series it was fetched for.
		assertEquals("2001", serie.getSeasons().get(0).getPackId());
		assertEquals("2001", last("Movie/GetSeriesSeasonSimpleMovies").params().get("movieId"));
		// Clears the request log so the assertNull below proves getMovieWithoutChildren sent no
		// season request, instead of finding the earlier one.
		GvpServer.clearRequests();
		assertTrue(((Serie) service.getMovieWithoutChildren("2001")).getSeasons().isEmpty());
		assertNull(last("Movie/GetSeriesSeasonSimpleMovies"));

		// Swaps in the first entry of the season list so getMovie returns a Season and fetches its
		// episodes through GetSeasonEpisodeSimpleMovies.
		put("Movie/GetMovie", item("Movie/GetSeriesSeasonSimpleMovies", 0));
		Season season = (Season) service.getMovie("2101");
		assertEquals(3, season.getMovies().size());
		assertEquals("Coastline S1E3 - Breakwater", season.getMovies().get(2).getName());
		assertEquals(ProductType.Episode, season.getMovies().get(0).getType());
		assertEquals("2101", last("Movie/GetSeasonEpisodeSimpleMovies").params().get("movieId"));
	}

	/** The offers of a movie grouped by product type, its bundles and its subscriptions. */
	@Test
	public void offers() throws Exception {
		// Offers come back keyed by ProductType: the movie itself under Movie, bundle 401 under
		// Bundle.
		HashMap<ProductType, Vector<Product>> offers = service.getMovieProducts("1001");
		assertEquals("1001", offers.get(ProductType.Movie).get(0).getId());
		assertEquals("401", offers.get(ProductType.Bundle).get(0).getId());
		assertEquals("1001", last("Movie/GetMovieCommercialOffers").params().get("movieId"));

		Vector<Bundle> bundles = service.getMovieBundles("1001");
		assertEquals("Harbour & Mountains", bundles.get(0).getName());
		assertEquals("1001", last("Bundle/GetMovieBundles").params().get("movieId"));

		// The full subscription list is reused as the movie's subscription answer, so its first
		// entry, 301, is expected.
		write("Subscription/GetMovieSubscriptions", read("Subscription/GetAllSubscriptions"));
		Vector<Subscription> subs = service.getMovieSubscriptions("1001");
		assertEquals("301", subs.get(0).getId());
		assertEquals("1001", last("Subscription/GetMovieSubscriptions").params().get("movieId"));
	}

	/** Recurrence labels (monthly subscription, two-day rental) and covers picked by width among images of another type. */
	@Test
	public void recurrenceAndCoverRules() throws Exception {
		// The first subscription's recurrence maps to the label Monthly; null and 0 are passed as
		// given.
		assertEquals("Monthly", service.getAllSubscriptions().get(0).getRecurrenceDescription(null, 0));

		// Two text replacements: RecurrenceType 0 becomes 7, expected to read 48h, and each entry
		// ending in Type 1 becomes Type 7. They match the demo file's exact spacing, so a change
		// in its formatting would leave the answer as it was and the assertions would fail.
		write("Movie/GetMovie", read("Movie/GetMovie").replace("\"RecurrenceType\": 0", "\"RecurrenceType\": 7")
				.replace("\"Type\": 1}", "\"Type\": 7}"));
		Product m = service.getMovie("1001");
		assertEquals("48h", m.getRecurrenceDescription(null, 0));
		// With the images now of another type, the covers are still chosen by width: 160 for the
		// big one, 70 for the small.
		assertEquals(160, m.getBigCover().getWidth());
		assertEquals(70, m.getSmallCover().getWidth());
	}

	/** An error StatusCode gives no movie; a missing data file gives no offers and a series without seasons. */
	@Test
	public void errors() throws Exception {
		// Without a season answer the series still comes back, with an empty season list rather
		// than null.
		remove("Movie/GetSeriesSeasonSimpleMovies");
		put("Movie/GetMovie", item("Channel/GetChannelHighlights", 1));
		assertTrue(((Serie) service.getMovie("2001")).getSeasons().isEmpty());
		remove("Movie/GetMovieCommercialOffers");
		// With no offers answer the map is empty, not null.
		assertTrue(service.getMovieProducts("1001").isEmpty());
		// A refused status code makes getMovie return null.
		refuse("Movie/GetMovie", 5);
		assertNull(service.getMovie("1001"));
	}
}
