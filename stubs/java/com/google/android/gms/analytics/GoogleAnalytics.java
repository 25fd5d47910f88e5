// Plain stand-in for Google Play services' GoogleAnalytics (not served; the analytics service is not rebuilt):
// hands out one Tracker per tracking id, which keeps the hits it is sent.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) trackers.put(trackingId, tracker = new Tracker(trackingId));
        return tracker;
    }

    public void dispatchLocalHits() {
    }
}
