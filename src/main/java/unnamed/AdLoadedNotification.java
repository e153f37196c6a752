/*
 * Passes the loaded ad list to the app listener of the AdEventListener's placement, using the same
 * list object it was given.
 */
package unnamed;

import java.util.List;

/**
 * Hands the loaded ads to the app's listener of the placement; runs on the main thread.
 */
final class AdLoadedNotification implements Runnable {

    private final AdEventListener listener;
    private final List<NativeAd> ads;

    AdLoadedNotification(AdEventListener listener, List<NativeAd> ads) {
        this.listener = listener;
        this.ads = ads;
    }

    @Override
    public void run() {
        listener.placement.listener.onAdLoaded(ads);
    }
}
