/*
 * Checks the playback calls: the media URL, resume data, subtitles, heartbeats and playback
 * events. Results of ResumeData and SubtitleJSONFile are read through reflection on their private
 * fields. The instance settings are edited before login() so that "Stop" is a disallowed event.
 * That lets the test show such an event returning 0 with no request sent. The second test checks
 * -1 or null results when an answer is missing, and status codes passed through when it is
 * refused.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.sdl.data.ResumeData;
import com.melvero.enjoy.lib.sdl.data.SubtitleJSONFile;

import gvp.GvpServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Playback. */
public class PlaybackTest extends GvpCase {

	/** ResumeData and SubtitleJSONFile have no getters: read what came back from their fields. */
	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void playback() throws Exception {
		String settings = read("Configuration/GetInstanceSettings");
		// Marks "Stop" as an event the instance does not allow.
		write("Configuration/GetInstanceSettings", settings.replace("\"DisallowedEvents\": []", "\"DisallowedEvents\": [\"Stop\"]"));
		login();
		assertEquals("https://media.enjoy.example/1001/movie.ism/manifest", service.getVideoUrl("1001", "m1", ""));
		Map<String, String> sent = last("Playback/GetMediaUrl").params();
		assertEquals("1001 m1 demo-token-0001", sent.get("movieId") + " " + sent.get("mediaId") + " " + sent.get("token"));
		// With an empty pin, no pin parameter is sent.
		assertFalse(sent.containsKey("pin"));

		put("Playback/SetResumeData", "null");
		// Position 754, subtitle "3" and audio track "2" go out as mediaId, position, subtitleId
		// and audioTrackId.
		assertEquals(0, service.setResumeData("1001", 754, "3", "2"));
		sent = last("Playback/SetResumeData").params();
		assertEquals("1001 754 3 2", sent.get("mediaId") + " " + sent.get("position") + " " + sent.get("subtitleId") + " " + sent.get("audioTrackId"));
		put("Playback/GetResumeData", "{\"Position\": 754, \"SubtitleId\": 3}");
		ResumeData resume = service.getResumeData("1001");
		// Position feeds resumeTime, and SubtitleId becomes the id of the nested subtitle object.
		assertEquals(754, field(resume, "resumeTime"));
		assertEquals(3, field(field(resume, "subtitle"), "id"));
		assertEquals("1001", last("Playback/GetResumeData").params().get("mediaId"));

		put("Movie/GetSubtitle", "{\"ID\": \"9\", \"Language\": \"es\", \"Name\": \"Spanish\", \"Subtitles\": {\"Start\": [1000, 4000], \"Txt\": [\"Hola\", \"Adios\"]}}");
		SubtitleJSONFile subtitles = service.getSubtitleJSONFile("1001", "9");
		assertEquals("9 es", field(subtitles, "id") + " " + field(subtitles, "language"));
		// Start times and texts are kept as two parallel lists, one entry per cue.
		assertEquals(Arrays.asList(1000, 4000), field(subtitles, "subtitlesStartTime"));
		assertEquals(Arrays.asList("Hola", "Adios"), field(subtitles, "subtitlesText"));
		sent = last("Movie/GetSubtitle").params();
		assertEquals("1001 9", sent.get("movieId") + " " + sent.get("subtitleId"));

		put("Playback/PlaybackHeartBeatVod", "true");
		// A "true" answer to the heartbeat means playback may go on.
		assertTrue(service.playbackHeartBeatVod("1001", "m1", "301", "120"));
		sent = last("Playback/PlaybackHeartBeatVod").params();
		assertEquals("1001 m1 301 120", sent.get("movieId") + " " + sent.get("mediaId") + " " + sent.get("subscriptionId") + " " + sent.get("playbackHeartBeat"));
		put("Playback/PlaybackHeartBeatLive", "false");	// the server says stop
		assertFalse(service.playbackHeartBeatLive("303", "701", "Morning News", "7101", "ENWS", "711", "HD", "60"));
		sent = last("Playback/PlaybackHeartBeatLive").params();
		assertEquals("303 701 7101 711 60", sent.get("subscriptionId") + " " + sent.get("channelId") + " "
				+ sent.get("programId") + " " + sent.get("liveStreamId") + " " + sent.get("playbackHeartBeat"));

		put("Event/addEventPlayback", "null");
		GvpServer.clearRequests();
		// A disallowed event still returns 0, but no request is sent.
		assertEquals(0, service.addEventPlayback("1001", "Stop", ""));	// disallowed by the instance settings
		assertNull(last("Event/addEventPlayback"));
		assertEquals(0, service.addEventPlayback("1001", "Play", "301"));
		sent = last("Event/addEventPlayback").params();
		assertEquals("Play 1001 301", sent.get("playbackEventType") + " " + sent.get("contentId") + " " + sent.get("subscriptionId"));
	}

	@Test
	public void refusedOrMissingAnswers() throws Exception {
		login();
		refuse("Playback/GetMediaUrl", 5);
		assertNull(service.getVideoUrl("1001", "m1", ""));
		// With no answer on this path, the call returns -1. Once refused, it returns the server's
		// StatusCode, 4.
		assertEquals(-1, service.setResumeData("1001", 754, "", ""));
		refuse("Playback/SetResumeData", 4);
		assertEquals(4, service.setResumeData("1001", 754, "", ""));
		assertNull(service.getSubtitleJSONFile("1001", "9"));
		// A null subscription id is accepted. With the event path's answer removed, the result is
		// -1.
		assertEquals(-1, service.addEventPlayback("1001", "Play", null));
	}
}
