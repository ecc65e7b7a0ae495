// Stand-in for the Google Mobile Ads SDK's banner: a plain view that keeps its request; the
// layout gives it a coloured placeholder, since no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is fetched or drawn, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
