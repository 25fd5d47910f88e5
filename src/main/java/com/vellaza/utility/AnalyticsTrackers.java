/*
 * Keeps one app-wide instance. initialize must run before getInstance, which throws until then.
 * get makes a Google Analytics tracker the first time a target and tracking id pair is asked for,
 * and returns that same cached tracker afterwards.
 */
package com.vellaza.utility;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's analytics trackers, one per target and tracking id.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Context mContext;
    private final Map<String, Tracker> mTrackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // The application context is kept, so the static instance holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // A second call replaces the instance, and with it the cache of trackers.
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target, String trackingId) {
        // The key joins the enum name and the id with nothing between them, so APP with "UA-1"
        // gives "APPUA-1".
        String key = target.name() + trackingId;
        Tracker tracker = mTrackers.get(key);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(mContext).newTracker(trackingId);
            mTrackers.put(key, tracker);
        }
        return tracker;
    }
}
