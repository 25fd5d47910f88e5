/*
 * Application object kept as a static instance for app-wide access. At startup it reports the
 * install once, then fetches the server config. It stores the analytics id and the full config
 * response in PrefManager; the home screen reads that response for its promo card. The tracking
 * methods build a tracker from the stored id. trackScreenView fetches the config again instead of
 * sending when no id is stored yet.
 */
package com.vellaza;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vellaza.utility.AnalyticsTrackers;
import com.vellaza.utility.AndroidDeviceIdentifier;
import com.vellaza.utility.ApiController;
import com.vellaza.utility.PrefManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {

    private static MyApplication mInstance;

    private PrefManager prefManager;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // getInstance() returns null until this line has run.
        mInstance = this;

        prefManager = new PrefManager(this);

        // Initialize the Analytics Trackers, send install and fetch the analytics id.
        AnalyticsTrackers.initialize(this);
        // Both requests are asynchronous, so onCreate does not wait for either.
        sendInstall();
        getAnalyticsId();
    }

    /**
     * Reads analytics_id before saving anything, so a missing key throws and neither the id nor
     * the response is stored. A status of false also leaves both unchanged.
     */
    private void getAnalyticsId() {
        ApiController.post("config", new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    Log.d("myAnalytic",res);
                    JSONObject obj = new JSONObject(res);
                    if (obj.getBoolean("status")) {
                        Log.d("myReportRes", res);

                        String googleAnalyticsId = obj.getString("analytics_id");

                        prefManager.setAnalyticsId(googleAnalyticsId);
                        prefManager.setUpdateResponse(res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendInstall() {
        // The install is marked as sent only on a status true reply. A failure or rejection means
        // it is sent again on the next launch.
        if (!prefManager.isInstallSend()) {
            RequestParams params = new RequestParams();
            // Sends a per-device identifier and a fixed version string.
            params.put("unique_token", AndroidDeviceIdentifier.getUniqueDeviceIdentifier(this));
            params.put("version", "1.1.2");
            ApiController.post("install", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        if (obj.getBoolean("status")) {
                            prefManager.setInstallSend();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                }
            });
        }
    }

    /**
     * Gets the default {@link Tracker} for this application.
     *
     * @return tracker
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        // The tracker comes from the APP target with the analytics id stored by the config
        // request.
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP, prefManager.getAnalyticsId());
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        // With no stored id, this call records nothing and only fetches the config so later calls
        // can send.
        if (prefManager.getAnalyticsId().equals("")) {
            getAnalyticsId();
        } else {
            Tracker t = getGoogleAnalyticsTracker();
            // Set screen name.
            t.setScreenName(screenName);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());

            // Pushes queued hits now instead of waiting for the next scheduled dispatch.
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
    }

    /***
     * Tracking exception
     *
     * @param e exception to be tracked
     */
    public void trackException(Exception e) {
        // A null exception is ignored. Others are sent as non-fatal, described with the current
        // thread's name.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }
    }

    /***
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public void trackEvent(String category, String action, String label) {
        // Unlike trackScreenView, this does not check for a stored analytics id before sending.
        Tracker t = getGoogleAnalyticsTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
    }
}
