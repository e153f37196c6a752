// Stand-in for the ad network's (Audience Network's) rewarded video (see Ad).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends Ad {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean show() {
        return present(true);
    }
}
