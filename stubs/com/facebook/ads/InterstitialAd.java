// Stand-in for the ad network's (Audience Network's) interstitial (see Ad).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean show() {
        return present(false);
    }
}
