// Stand-in for the ad network's (Audience Network's) banner: a plain solid box of fixed size with
// the word "Ad" on it, loaded like any other ad (see Ad).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    /** The banner's size in dp. */
    public static final int WIDTH = 300, HEIGHT = 50;

    private final Ad ad;

    public AdView(Context context, String placementId) {
        super(context);
        ad = new Ad(context, placementId);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(20, 60, 160));
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public void loadAd() {
        ad.loadAd();
    }

    public boolean isAdLoaded() {
        return ad.isAdLoaded();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Always 300x50 dp, whatever the parent allows; the network's real banner takes its size
        // from the AdSize passed to it.
        setMeasuredDimension(Math.round(WIDTH * density), Math.round(HEIGHT * density));
    }
}
