/*
 * Bridges the network's load answers for one placement to an AdEventCallback, gated by an active
 * flag: once unregister is called, later onLoaded and onError answers are dropped. SdkErrors
 * ignore the flag and go to the app's placement listener on the main thread.
 */
package unnamed;

/**
 * Hears the network's answer for one placement and hands it to the callback while registered; an
 * SdkError goes to the app's listener of the placement.
 */
final class AdEventListener implements ErrorListener {

    interface AdEventCallback {
        void onNativeAdLoaded(AdPlacement placement);

        void onNativeAdFailed(AdPlacement placement, SdkError error);
    }

    final AdPlacement placement;
    private final AdEventCallback callback;
    /**
     * Starts true; unregister sets it false, and nothing here sets it back.
     */
    private boolean active = true;

    AdEventListener(AdPlacement placement, AdEventCallback callback) {
        this.placement = placement;
        this.callback = callback;
    }

    @Override
    public void onLoaded() {
        if (active) {
            callback.onNativeAdLoaded(placement);
        }
    }

    @Override
    public void onError(NetworkAdError error) {
        if (active) {
            callback.onNativeAdFailed(placement, error);
        }
    }

    /**
     * Unlike the network answers, this overload ignores the active flag. Posting with the
     * placement as token runs the app's callback on the main thread.
     */
    void onError(final SdkError error) {
        if (placement != null) {
            MainThreadDispatcher.postForPlacement(placement, () -> placement.listener.onAdFailed(error));
        }
    }

    void unregister() {
        active = false;
    }

    boolean isActive() {
        return active;
    }
}
