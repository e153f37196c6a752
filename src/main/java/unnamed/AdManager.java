/*
 * Singleton that owns the SDK's one rewarded video. load reads the placement id from SdkConfig,
 * builds a fresh AdErrorHandler for it and starts a RewardedVideoAd in the registered activity.
 * The network's callbacks arrive on this object, and load results are forwarded to the handler,
 * which answers through the ErrorListener methods. show plays the loaded ad and can arrange a
 * reload when the ad is closed.
 */
package unnamed;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.RewardedVideoAd;

/**
 * Loads and shows the network's rewarded video. The network's answer to a load comes back through
 * an AdErrorHandler, which types its errors.
 */
final class AdManager implements ErrorListener, AdListener {

    private static final AdManager instance = new AdManager();

    private RewardedVideoAd ad = null;
    private AdErrorHandler errorHandler = null;
    private boolean reloadAfterClose = false;

    static AdManager getInstance() {
        return instance;
    }

    void load() {
        String placementId = SdkConfig.getInstance().placementId;
        errorHandler = new AdErrorHandler(new AdData(AdFormat.REWARDED, placementId));
        errorHandler.listener = this;

        // ActivityRegistry.current() is null if no activity was registered or it has been
        // collected.
        ad = new RewardedVideoAd(ActivityRegistry.current(), placementId);
        ad.setAdListener(this);
        ad.loadAd();
    }

    /**
     * @param requireLoaded with nothing loaded, throw instead of doing nothing
     * @param reloadAfterClose load the next ad once this one is closed
     */
    void show(boolean requireLoaded, boolean reloadAfterClose) throws SdkError {
        // This branch covers both an ad that was never loaded and a network show() that returns
        // false.
        if (ad == null || !ad.show()) {
            if (requireLoaded) {
                throw new SdkError("No rewarded ad is loaded: call fetch() first.");
            }
            return;
        }
        // Recorded only after a successful show, so a failed show leaves the previous setting in
        // place.
        this.reloadAfterClose = reloadAfterClose;
    }

    // Through the AdErrorHandler

    @Override
    public void onLoaded() {
        Logger.info("Rewarded ad loaded.");
    }

    @Override
    public void onError(NetworkAdError error) {
        // Network errors are only logged in this class.
        error.logError();
    }

    // The network's callbacks

    @Override
    public void onAdLoaded() {
        errorHandler.notifyLoaded();
    }

    @Override
    public void onError(AdError error) {
        errorHandler.reportAdError(error);
    }

    @Override
    public void onLoggingImpression() {
        Logger.info("Rewarded ad impression.");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.info("Rewarded video completed.");
    }

    @Override
    public void onAdClosed() {
        Logger.info("Rewarded ad closed.");
        // The flag stays set after the reload, so every later close also reloads until a
        // successful show passes false.
        if (reloadAfterClose) {
            load();
        }
    }
}
