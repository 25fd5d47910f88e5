/*
 * Persists a small set of app flags, counters, timestamps and strings in one private
 * SharedPreferences file, each key having a getter with a fixed default and a setter that writes
 * it at once. All instances share one static preferences handle, so the Context passed to the
 * first constructor decides the file handle and later contexts are ignored. A constructor must
 * have run at least once before any getter or setter, or the static handle is still null.
 */
package com.vellaza.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private final static String KEY_APP_RATE_COUNT = "app_rate_count";
    private final static String KEY_APP_RATE_THRESHOLD = "app_rate_threshold";
    private static final String PREF_NAME = "app_pref";
    private final static String KEY_IS_APP_RATER_CLICKED = "is_app_rater_shown";
    private final static String KEY_DATE_RATER_COUNT = "date_count_rater";
    private final static String KEY_DATE_COUNT_SHARE = "date_count_share";
    private final static String KEY_IS_DEFAULT_ALARM = "default_arlarm_first_time";
    private final static String KEY_IS_INSTALL_SEND = "install_send";
    private final static String KEY_SHARE_DIALOG_DISPLAY_COUNT = "share_dialog_display_count";
    private final static String KEY_APP_VERSION_LAST_SHOWN = "force_update_dialog_key";
    private final static String KEY_ALARM_ON_OFF = "alarm_on_off";
    private final static String KEY_ANALYTICS_ID = "analytics_id";
    private final static String KEY_UPDATE_RESPONSE = "update_res";

    /**
     * Shared by every instance; set once by the first constructor and never replaced.
     */
    private static SharedPreferences pref;

    /**
     * Reassigned by every setter, so it only ever holds the editor of the most recent write.
     */
    private static SharedPreferences.Editor editor;

    public PrefManager(Context context) {

        // The null check means later constructions reuse the existing handle instead of opening
        // the file again.
        if (pref == null)
            pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads any caller-chosen key from the same file as the named keys below, so a key string
     * equal to one of those constants would read that entry instead; unset keys give false.
     */
    public boolean getPermissionStatus(String key) {
        return pref.getBoolean(key, false);
    }

    public void setPermissionStatus(String key, boolean value) {

        editor = pref.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously and its boolean result is dropped, so a failed write goes
        // unreported to the caller.
        editor.commit();
    }

    public int getAppRateCount() {

        // Returns 0 until setAppRateCount has stored a value.
        return pref.getInt(KEY_APP_RATE_COUNT, 0);
    }

    public void setAppRateCount(int count) {

        editor = pref.edit();
        editor.putInt(KEY_APP_RATE_COUNT, count);
        editor.commit();
    }

    public int getAppRateThreshold() {

        return pref.getInt(KEY_APP_RATE_THRESHOLD, 0);
    }

    public void setAppRateThreshold(int threshold) {

        editor = pref.edit();
        editor.putInt(KEY_APP_RATE_THRESHOLD, threshold);
        editor.commit();
    }


    public boolean isAppRaterClicked() {
        return pref.getBoolean(KEY_IS_APP_RATER_CLICKED, false);
    }

    /**
     * Only ever stores true; no method here writes false back, so once set the flag stays set for
     * the life of the file.
     */
    public void setAppRaterClicked() {

        editor = pref.edit();
        editor.putBoolean(KEY_IS_APP_RATER_CLICKED, true);
        editor.commit();

    }

    public long getDateFirstLoadedApp() {

        // Read as a long under this key, defaulting to 0 when never stored.
        return pref.getLong(KEY_DATE_RATER_COUNT, 0);
    }

    /**
     * Stores whatever long the caller passes; the parameter name implies epoch milliseconds but
     * nothing here checks it.
     */
    public void setDateFirstLoadedApp(long dateInMillis) {

        editor = pref.edit();
        editor.putLong(KEY_DATE_RATER_COUNT, dateInMillis);
        editor.commit();
    }

    public long getDateFirstLoadedAppShare() {

        return pref.getLong(KEY_DATE_COUNT_SHARE, 0);
    }

    public void setDateFirstLoadedAppShare(long dateInMillis) {

        editor = pref.edit();
        editor.putLong(KEY_DATE_COUNT_SHARE, dateInMillis);
        editor.commit();
    }

    public boolean isDefaultAlarmDone() {

        return pref.getBoolean(KEY_IS_DEFAULT_ALARM, false);

    }

    /**
     * Like setAppRaterClicked, this only ever writes true.
     */
    public void setDefaultAlarmsIsDone() {

        editor = pref.edit();
        editor.putBoolean(KEY_IS_DEFAULT_ALARM, true);
        editor.commit();

    }

    public boolean isInstallSend() {

        return pref.getBoolean(KEY_IS_INSTALL_SEND, false);

    }

    public void setInstallSend() {

        editor = pref.edit();
        editor.putBoolean(KEY_IS_INSTALL_SEND, true);
        editor.commit();
    }

    public int getShareDialogDisplayCount() {

        return pref.getInt(KEY_SHARE_DIALOG_DISPLAY_COUNT, 0);
    }

    public void setShareDialogDisplayCount(int count) {

        editor = pref.edit();
        editor.putInt(KEY_SHARE_DIALOG_DISPLAY_COUNT, count);
        editor.commit();
    }

    /**
     * Defaults to 0 until a version code has been stored.
     */
    public int getAppVersionCodeForForceDialog() {

        return pref.getInt(KEY_APP_VERSION_LAST_SHOWN, 0);
    }

    public void setAppVersionCodeForForceDialog(int versionCode) {

        editor = pref.edit();
        editor.putInt(KEY_APP_VERSION_LAST_SHOWN, versionCode);
        editor.commit();
    }


    public boolean isAlarm() {

        return pref.getBoolean(KEY_ALARM_ON_OFF, false);
    }

    public void setAlarm(boolean isAlarmOn) {

        editor = pref.edit();
        editor.putBoolean(KEY_ALARM_ON_OFF, isAlarmOn);
        editor.commit();
    }


    public String getAnalyticsId() {

        // Returns an empty string rather than null when nothing was stored.
        return pref.getString(KEY_ANALYTICS_ID, "");
    }

    public void setAnalyticsId(String id) {

        editor = pref.edit();
        editor.putString(KEY_ANALYTICS_ID, id);
        editor.commit();
    }


    public String getUpdateResponse() {

        return pref.getString(KEY_UPDATE_RESPONSE, "");
    }

    public void setUpdateResponse(String message) {

        editor = pref.edit();
        editor.putString(KEY_UPDATE_RESPONSE, message);
        editor.commit();
    }


}
