// Stand-in for an ad of the ad network (Audience Network), which can't be had here. A load answers on
// the main looper: loaded, or an integration error for an empty placement id. A full-screen show
// reports impression, then (rewarded) completion, then close.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Ad {

    protected final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public Ad(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // No server is reached: the answer is posted straight to the main looper, and only a null
        // or empty placement id fails, unlike the network's real load.
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(new AdError(AdError.INTEGRATION_ERROR_CODE, "Empty placement id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** @return false when nothing is loaded; a shown ad is used up. */
    protected boolean present(final boolean rewarded) {
        if (!loaded) return false;
        loaded = false;
        main.post(() -> {
            listener.onLoggingImpression();
            if (rewarded) listener.onRewardedVideoCompleted();
            listener.onAdClosed();
        });
        return true;
    }
}
