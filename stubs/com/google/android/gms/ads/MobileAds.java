// Stand-in for the Google Mobile Ads SDK, which cannot be built beside the support library here;
// initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
