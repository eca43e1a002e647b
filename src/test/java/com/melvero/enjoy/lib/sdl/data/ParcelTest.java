/*
 * Fetches a movie, a subscription, a bundle and a live stream from the GVP data through the
 * service, writes each one to a Parcel, reads it back through its CREATOR and compares the fields.
 * roundTrip also requires the reader to consume exactly the bytes the writer wrote, so a
 * difference in field order or count fails even when the compared fields happen to match.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.data.type.RecurrenceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Products, packs and live streams from the service survive a Parcel round trip between screens. */
public class ParcelTest extends GvpCase {

	private static <T> T roundTrip(Parcelable p, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		// The position must be rewound to 0 before reading; otherwise createFromParcel would start
		// at the end of the data.
		parcel.setDataPosition(0);
		T back = creator.createFromParcel(parcel);
		// A read position equal to the data size means every written byte was read back; bytes
		// left over, or a read past the end, show that the writer and the reader disagree.
		assertEquals("all read back", parcel.dataSize(), parcel.dataPosition());
		parcel.recycle();
		return back;
	}

	/**
	 * Compares the fields that every Product subtype shares. This needs at least one price on the
	 * product and on its availability, and non-null covers, thumb, availability and age rating.
	 */
	private static void assertSameProduct(Product a, Product b) {
		assertEquals(a.getId(), b.getId());
		assertEquals(a.getName(), b.getName());
		assertEquals(a.getType(), b.getType());
		assertEquals(a.getDescription(), b.getDescription());
		assertEquals(a.getImages().size(), b.getImages().size());
		assertEquals(a.getBigCover().getUrl(), b.getBigCover().getUrl());
		assertEquals(a.getSmallCover().getUrl(), b.getSmallCover().getUrl());
		assertEquals(a.getBigThumb().getUrl(), b.getBigThumb().getUrl());
		assertEquals(a.getPrices().get(0).getId(), b.getPrices().get(0).getId());
		assertEquals(a.getPrices().get(0).getRecurrence(), b.getPrices().get(0).getRecurrence());
		assertEquals(a.getPrices().get(0).isRecurring(), b.getPrices().get(0).isRecurring());
		Availability x = a.getAvailability(), y = b.getAvailability();
		assertEquals(x.getSourceProductId(), y.getSourceProductId());
		assertEquals(x.getSourceProductType(), y.getSourceProductType());
		assertEquals(x.getAccessReason(), y.getAccessReason());
		assertEquals(x.getExpirationDate(), y.getExpirationDate());
		assertEquals(x.getReleaseStart(), y.getReleaseStart());
		assertEquals(x.getReleaseEnd(), y.getReleaseEnd());
		assertEquals(x.getPrices().get(0).getId(), y.getPrices().get(0).getId());
		assertEquals(a.getAgeRating().getAge(), b.getAgeRating().getAge());
		assertEquals(a.canRent(), b.canRent());
		// The rating is compared with a delta of zero, so it must come back exactly equal.
		assertEquals(a.getRatingStars(), b.getRatingStars(), 0);
		assertEquals(a.getCreationDate(), b.getCreationDate());
	}

	@Test
	public void movie() {
		Movie m = (Movie) service.getMovie("1001");
		Movie back = roundTrip(m, Movie.CREATOR);
		assertSameProduct(m, back);
		assertEquals(m.getYear(), back.getYear());
		assertEquals(m.getPlayAccess(), back.getPlayAccess());
		assertEquals(m.isFavorite(), back.isFavorite());
		// Staff index 2 and audio index 1 rely on movie 1001 in the data having at least three
		// staff entries and two audio tracks.
		assertEquals(m.getStaff().get(2).getRole(), back.getStaff().get(2).getRole());
		VideoFile v = m.getVideos().get(0), w = back.getVideos().get(0);
		assertEquals(v.getExtension(), w.getExtension());
		assertEquals(v.getQualityType(), w.getQualityType());
		assertEquals(v.getDrmType(), w.getDrmType());
		assertEquals(v.getAudios().get(1).getLanguage().getCode(), w.getAudios().get(1).getLanguage().getCode());
		assertEquals(v.getSubtitles().get(0).getLanguage().getName(), w.getSubtitles().get(0).getLanguage().getName());
		assertEquals(m.getTrailers().get(0).getExtension(), back.getTrailers().get(0).getExtension());
		assertEquals(m.getAudios().size(), back.getAudios().size());
		assertEquals(m.getSubtitles().size(), back.getSubtitles().size());
	}

	@Test
	public void subscription() {
		Subscription s = service.getSubscription("301");
		Subscription back = roundTrip(s, Subscription.CREATOR);
		assertSameProduct(s, back);
		assertEquals(s.getSubsType(), back.getSubsType());
		assertEquals(s.getRecurrence(), back.getRecurrence());
		assertEquals(s.getPurchaseType(), back.getPurchaseType());
		assertEquals(s.getStatus(), back.getStatus());
		assertEquals(s.getChildrenCount(), back.getChildrenCount());
		assertEquals(s.getMovies().get(0).getName(), back.getMovies().get(0).getName());
		// a recurrence the server left Unknown comes back and goes out again
		Subscription bare = roundTrip(new Subscription(), Subscription.CREATOR);
		assertEquals(RecurrenceType.Unknown, bare.getRecurrence());
		roundTrip(bare, Subscription.CREATOR);
	}

	@Test
	public void bundle() {
		Bundle b = service.getMovieBundles("1001").get(0);
		// The bundle's own release end is copied from its availability, so the round trip compares
		// a value that has been set.
		b.setReleaseEnd(b.getAvailability().getReleaseEnd());
		Bundle back = roundTrip(b, Bundle.CREATOR);
		assertSameProduct(b, back);
		assertEquals(b.getReleaseEnd(), back.getReleaseEnd());
	}

	@Test
	public void liveStream() {
		// Entry 1 of channel 701's stream list; its id must come back as 712.
		LiveStream l = service.getLiveChannelUrlList("701").get(1);
		LiveStream back = roundTrip(l, LiveStream.CREATOR);
		assertEquals("712", back.getId());
		assertEquals(l.getUrl(), back.getUrl());
		assertEquals(l.getQuality(), back.getQuality());
		assertEquals(l.getType(), back.getType());
	}
}
