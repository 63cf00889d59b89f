/*
 * Stand-in for the legacy ad SDK's banner view, not the SDK itself: it holds the banner's place
 * as a plain grey strip and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (adSize.height * activity.getResources().getDisplayMetrics().density));
    }

    /** Makes no network call: the stand-in has no ad to load. */
    public void loadAd(AdRequest request) {
    }
}
