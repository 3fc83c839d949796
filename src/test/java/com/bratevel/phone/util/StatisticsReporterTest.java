/*
 * Checks that statistics events are posted to the analytics endpoint, and that an event whose send
 * fails is kept and delivered later. First, the HTTP proxy is pointed at a loopback socket that
 * closes every connection. A session duration is reported, and the test waits for one more task to
 * finish on the ThreadPool executor. Then StandInServer is started, two more events are reported,
 * and the test polls until all three event names appear in the posted bodies, so the failed
 * session event must arrive along with the new ones.
 */
package com.bratevel.phone.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.concurrent.ThreadPool;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Statistics events reach the stand-in analytics endpoint (analysis.example/v1/event) through EventTracker. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

	/**
	 * Collects every event the server received, keyed by its "event" name. Each recorded post is
	 * cut at its first space, and the rest is parsed as a JSON object holding an "events" array. A
	 * later event with the same name replaces an earlier one, so the map size counts distinct
	 * names.
	 */
	private static Map<String, JsonObject> received(StandInServer server) {
		Map<String, JsonObject> events = new HashMap<String, JsonObject>();
		for (String post : server.analyticsEvents()) {
			JsonObject body = JsonParser.parseString(post.substring(post.indexOf(' ') + 1)).getAsJsonObject();
			for (JsonElement e : body.getAsJsonArray("events")) {
				events.put(e.getAsJsonObject().get("event").getAsString(), e.getAsJsonObject());
			}
		}
		return events;
	}

	@Test
	public void eventsReachServerAndFailedSendIsKept() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the analytics host drops the connection: the send fails and the event stays queued
		final ServerSocket down = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) down.accept().close();
			} catch (IOException e) {
			}
		}).start();
		// Plain-HTTP requests that honour the standard proxy properties go to the dropping socket,
		// so the session event's send fails.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
		// The completed-task count before the report. The loop below waits up to 500 × 10 ms = 5 s
		// for it to rise, that is, for the failed send task to end.
		long done = ThreadPool.getExecutor().getCompletedTaskCount();
		StatisticsReporter.reportSessionDuration(context, 60000);
		for (int i = 0; i < 500 && ThreadPool.getExecutor().getCompletedTaskCount() == done; i++) {
			Thread.sleep(10);
		}
		// Closing the socket ends the accept thread.
		down.close();

		StandInServer server = StandInServer.start();
		try {
			StatisticsReporter.reportMagazineShare("m1", "WEIXIN");
			StatisticsReporter.reportArticleReadDuration(context, "a1", "m1", "b1", 3000, 0);
			// Polls up to 5 s until three distinct event names have arrived.
			for (int i = 0; i < 500 && received(server).size() < 3; i++) {
				Thread.sleep(10);
			}
			Map<String, JsonObject> events = received(server);
			assertEquals(3, events.size());
			// The content of sessionDuration carries the 60000 ms passed above, as a string.
			// magazineShare puts the magazine id at the top level and the share type inside
			// content.
			assertEquals("60000", events.get("sessionDuration").getAsJsonObject("content").get("duration").getAsString());
			assertEquals("WEIXIN", events.get("magazineShare").getAsJsonObject("content").get("type").getAsString());
			assertEquals("m1", events.get("magazineShare").get("id").getAsString());
			assertEquals("a1", events.get("articleReadDuration").getAsJsonObject("content").get("id").getAsString());
		} finally {
			server.stop();
		}
	}
}
