/*
 * Returns a device id string: ANDROID_ID when it is present and not the shared value, otherwise a
 * random UUID.
 */
package com.vellaza.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class AndroidDeviceIdentifier {

    // ANDROID_ID, which older devices shared, or else an id made once and kept for this install
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    public static String getUniqueDeviceIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id) && !BROKEN_ANDROID_ID.equals(id)) {
            return id;
        }
        SharedPreferences pref = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        id = pref.getString("id", null);
        // The UUID is saved to private preferences on the first call, so later calls return the
        // same value until the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString("id", id).apply();
        }
        return id;
    }
}
