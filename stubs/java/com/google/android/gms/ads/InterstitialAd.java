// Plain stand-in for Google Mobile Ads' InterstitialAd (ads are not rebuilt): "loads" at once, and counts what it shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public static int shownCount;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shownCount++;
    }
}
