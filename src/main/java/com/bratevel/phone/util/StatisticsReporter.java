/*
 * Builds analytics events for the shared EventTracker instance. Each method fills a content map,
 * nests it under "content" in a body map, and tracks the body under a fixed event name. Duration
 * events carry the current user id from AppPreferences and send the duration as a decimal string.
 * Share events put the target id at the top level of the body, beside content, with the share type
 * inside content.
 */
package com.bratevel.phone.util;

import android.content.Context;

import app.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {


    public static void reportSessionDuration(Context context, long duration) {

        EventTracker tracker = EventTracker.getInstance();

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("accountId", AppPreferences.getUserId(context));
        // Joining with an empty string turns the long into text, so 1500 is sent as "1500".
        content.put("duration", "" + duration);
        body.put("content", content);
        tracker.trackEvent("sessionDuration", body);
    }

    public static void reportMagazineShare(String magId, String type) {

        EventTracker tracker = EventTracker.getInstance();

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("type", type);
        // In share events the id sits beside content, not inside it as in the duration events.
        body.put("id", magId);
        body.put("content", content);
        tracker.trackEvent("magazineShare", body);
    }

    public static void reportNewsShare(String newsId, String type) {

        EventTracker tracker = EventTracker.getInstance();

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("type", type);
        body.put("id", newsId);
        body.put("content", content);
        tracker.trackEvent("newsShare", body);
    }

    public static void reportMagazineReadDuration(Context context, String magId, long duration, String brandId) {

        EventTracker tracker = EventTracker.getInstance();

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("accountId", AppPreferences.getUserId(context));
        content.put("id", magId);
        content.put("bid", brandId);
        content.put("duration", "" + duration);
        body.put("content", content);
        tracker.trackEvent("magazineReadDuration", body);
    }


    /**
     * magId comes before brandId and the duration comes before the switch; inside content they are
     * stored as id, mid and bid.
     */
    public static void reportArticleReadDuration(Context context, String aid, String magId, String brandId, long duration, int reportJSBridge) {

        EventTracker tracker = EventTracker.getInstance();

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("accountId", AppPreferences.getUserId(context));
        content.put("id", aid);
        content.put("mid", magId);
        content.put("bid", brandId);
        content.put("duration", "" + duration);
        body.put("content", content);
        // Only the value 1 tracks the event as newsReadDuration; any other value, such as 0, sends
        // the same body as articleReadDuration.
        if (1 == reportJSBridge) {
            tracker.trackEvent("newsReadDuration", body);
        } else {
            tracker.trackEvent("articleReadDuration", body);
        }
    }

    public static void reportArticleShare(String aid, String type) {

        EventTracker tracker = EventTracker.getInstance();

        Map<String, Object> body = new HashMap<String, Object>();
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("type", type);
        body.put("id", aid);
        body.put("content", content);
        tracker.trackEvent("articleShare", body);
    }


}
