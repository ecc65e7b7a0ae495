// Stand-in for the Google Mobile Ads SDK's interstitial: with no ad server, a load succeeds at
// once, and each load allows one show, which is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Only logs; the SDK shows a full-screen ad.
        Log.i("Ads", "Interstitial shown: " + adUnitId);
        loaded = false;
    }
}
