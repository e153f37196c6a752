// Stand-in for the ad network's (Audience Network's) ad callbacks; all of them come on the main looper.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded();

    void onError(AdError error);

    default void onLoggingImpression() {
    }

    /** Rewarded videos only. */
    default void onRewardedVideoCompleted() {
    }

    default void onAdClosed() {
    }

    default void onAdClicked() {
    }
}
