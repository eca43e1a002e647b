/*
 * Checks the live TV calls: active channels, schedules, personal channels, stream lists, a single
 * channel and the streams the user can watch. The first test fetches a schedule and streams and
 * attaches them to a channel. It then checks how the channel picks the current programme and
 * orders and limits its streams by quality. The server clock is set to fall inside one programme
 * for this. The second test checks that each call gives null, or an empty list for personal
 * channels, when its answer is refused or its data file is missing.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.data.LiveChannel;
import com.melvero.enjoy.lib.sdl.data.LiveSchedule;
import com.melvero.enjoy.lib.sdl.data.LiveStream;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Live TV. */
public class LiveTest extends GvpCase {

	/**
	 * Reduces streams to their ids so order and membership can be compared as plain lists.
	 */
	private static List<String> ids(List<LiveStream> streams) {
		List<String> ids = new ArrayList<String>();
		for (LiveStream s : streams)
			ids.add(s.getId());
		return ids;
	}

	@Test
	public void liveTv() throws Exception {
		put("Time/GetTime", "1767250000");	// server clock inside "Morning News" (7101)
		login();
		Vector<Product> active = service.getActiveLiveChannels();
		LiveChannel first = (LiveChannel) active.get(0);
		assertEquals("701 Enjoy News", first.getId() + " " + first.getName());
		assertEquals("demo-token-0001", last("Epg/GetActiveLiveChannels").params().get("token"));

		ArrayList<LiveSchedule> schedule = service.getLiveChannelsSchedule("701", "1767225600", "1767312000");
		// Programmes come back in the order the answer lists them, and the request carries the
		// channel ids and the start and end times.
		assertEquals("7101 7102", schedule.get(0).getProgramId() + " " + schedule.get(1).getProgramId());
		Map<String, String> sent = last("Epg/GetDetailedLiveChannelsSchedule").params();
		assertEquals("701 1767225600 1767312000", sent.get("liveChannelIds") + " " + sent.get("startDate") + " " + sent.get("endDate"));

		put("Epg/GetPersonalLiveChannels", "{\"UserLiveChannels\": [\"701\", \"702\"], \"FavoriteLiveChannels\": [\"702\"]}");
		// Two lists come back: the user's channels first, then the favourites.
		assertEquals(Arrays.asList(Arrays.asList("701", "702"), Arrays.asList("702")), service.getPersonalLiveChannels());

		// Streams are listed worst first, with qualities 0, 2 and 3, so the ordering checked later
		// has to be done by the channel.
		put("Epg/GetLiveChannelUrlList", "[{\"ID\": \"713\", \"Url\": \"u3\", \"Quality\": 0, \"StreamingType\": 1},"
				+ " {\"ID\": \"712\", \"Url\": \"u2\", \"Quality\": 2, \"StreamingType\": 1},"
				+ " {\"ID\": \"711\", \"Url\": \"u1\", \"Quality\": 3, \"StreamingType\": 1}]");
		ArrayList<LiveStream> streams = service.getLiveChannelUrlList("701");
		// The middle entry, Quality 2, parses as SD.
		assertEquals(QualityType.SD, streams.get(1).getQuality());
		assertEquals("701", last("Epg/GetLiveChannelUrlList").params().get("liveChannelId"));

		LiveChannel channel = service.getLiveChannel("701");
		assertEquals("ENWS", channel.getCallLetter());
		assertEquals("701", last("Epg/GetLiveChannel").params().get("liveChannelId"));
		channel.setSchedule(schedule);
		channel.setStreams(streams);
		// The current programme is the one whose times include the server clock set at the start.
		assertEquals("Morning News", channel.getCurrentSchedule().getProgramName());
		assertEquals(Arrays.asList("711", "712", "713"), ids(channel.getSSVideoStreams()));	// best first, each once
		// Capped at HD, only stream "711" is left.
		assertEquals(Arrays.asList("711"), ids(channel.getSSVideoStreamsMaxQuality(QualityType.HD)));
		channel.setStreams(new ArrayList<LiveStream>());
		assertNull(channel.getSSVideoStreamsMaxQuality(QualityType.HD));	// no streams, as getSSVideoStreams answers

		ArrayList<LiveStream> available = service.getUserAvailableStreams(new ArrayList<String>(Arrays.asList("701")), "1");
		// Each available stream carries the channel it belongs to, here "701".
		assertEquals(Arrays.asList("711", "712"), ids(available));
		assertEquals("701", available.get(1).getChannelId());
		sent = last("Epg/GetUserAvailableStreams").params();
		// Only the start of the id list is checked, so more may follow "701".
		assertTrue(sent.get("liveChannelIds").startsWith("701"));
		assertEquals("1", sent.get("streamingType"));
	}

	@Test
	public void refusedOrMissingAnswers() throws Exception {
		login();
		refuse("Epg/GetActiveLiveChannels", 5);
		assertNull(service.getActiveLiveChannels());
		remove("Epg/GetDetailedLiveChannelsSchedule");
		assertNull(service.getLiveChannelsSchedule("701", "0", "1"));
		refuse("Epg/GetPersonalLiveChannels", 5);
		// Unlike the other calls, a refusal here gives an empty list, not null.
		assertTrue(service.getPersonalLiveChannels().isEmpty());
		remove("Epg/GetLiveChannelUrlList");
		assertNull(service.getLiveChannelUrlList("701"));
		refuse("Epg/GetLiveChannel", 5);
		assertNull(service.getLiveChannel("701"));
		remove("Epg/GetUserAvailableStreams");
		assertNull(service.getUserAvailableStreams(new ArrayList<String>(Arrays.asList("701")), "1"));
	}
}
