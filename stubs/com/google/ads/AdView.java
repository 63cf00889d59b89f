/*
 * Stand-in for the legacy ad SDK's banner view, not the SDK itself: it holds the banner's place
 * as a plain grey strip across the width and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private final int heightPx;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        heightPx = (int) (adSize.height * activity.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightPx);
    }

    /** Makes no network call: the stand-in has no ad to load. */
    public void loadAd(AdRequest request) {
    }
}
