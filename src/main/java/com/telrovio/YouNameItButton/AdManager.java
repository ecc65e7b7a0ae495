package com.telrovio.YouNameItButton;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's one interstitial ad: made and loaded at launch, and shown later through any
 * AdManager, since callers make a fresh instance each time.
 */
public class AdManager {

    /**
     * Static so every new AdManager sees the ad made at launch; getAd returns null until some
     * createAd has run.
     */
    private static InterstitialAd interstitialAd;

    public void createAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }
}
