/*
 * Adapts the com.facebook.ads SDK to the MediationWrapper contract for one category and one
 * placement id, both fixed at construction. Full-screen calls load an InterstitialAd, or a
 * RewardedVideoAd for REWARD, and the banner calls build an AdView. This object is the AdListener
 * for all of them, so every network callback goes to the one listener field, which each public
 * call overwrites. The showIn field carries a show request across the asynchronous load: the show
 * variants set it, and onAdLoaded uses it once to attach the banner or display the full-screen ad.
 */
package impl.api.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

/**
 * Serves one category from the ad network: an interstitial for INTER, a rewarded video for REWARD
 * and a banner view over the engine's view for the banner categories. The network's callbacks go
 * to the listener of the latest call.
 */
class AudienceNetworkWrapper extends MediationWrapper implements AdListener {

    /**
     * Indexed by the gravity argument: 0 top left, 1 top right, 2 bottom right, 3 bottom left, 4
     * center. onAdLoaded maps any other value to index 0.
     */
    private static final int[] GRAVITIES = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.CENTER};

    private final CATEGORY category;
    private final String placementId;

    /**
     * Replaced on every call, so callbacks of an earlier load reach the listener of the latest
     * call.
     */
    private MediationListener listener;
    private InterstitialAd interstitial;
    private RewardedVideoAd rewarded;
    private AdView banner;
    /**
     * Non-null only while a load should end in showing. onAdLoaded reads and clears it, so a
     * second load completion shows nothing.
     */
    private Activity showIn;
    private int gravity;

    AudienceNetworkWrapper(CATEGORY category, String placementId) {
        this.category = category;
        this.placementId = placementId;
    }

    @Override
    public void fetch(Context context, long timeout, MediationListener listener) {
        this.listener = listener;
        // Clearing it stops a show request left by an earlier fetchAndShow from firing when this
        // plain fetch completes.
        showIn = null;
        load(context);
    }

    @Override
    public void fetchAndShow(Activity activity, long timeout, MediationListener listener) {
        this.listener = listener;
        showIn = activity;
        load(activity);
    }

    /**
     * Any category other than REWARD loads an interstitial here. Each call replaces the previous
     * ad object in its field.
     */
    private void load(Context context) {
        if (category == CATEGORY.REWARD) {
            rewarded = new RewardedVideoAd(context, placementId);
            rewarded.setAdListener(this);
            rewarded.loadAd();
        } else {
            interstitial = new InterstitialAd(context, placementId);
            interstitial.setAdListener(this);
            interstitial.loadAd();
        }
    }

    @Override
    public void display(Activity activity, long timeout, MediationListener listener) {
        this.listener = listener;
        // The network ad's show() returns false when it cannot show. A missing ad object counts
        // the same way, and both end in onAdFailed rather than an exception.
        boolean shown = category == CATEGORY.REWARD
                ? rewarded != null && rewarded.show()
                : interstitial != null && interstitial.show();
        if (!shown) {
            listener.onAdFailed("No " + category + " ad is loaded");
        }
    }

    @Override
    public boolean isReady() {
        return category == CATEGORY.REWARD
                ? rewarded != null && rewarded.isAdLoaded()
                : interstitial != null && interstitial.isAdLoaded();
    }

    @Override
    public void loadBanner(Activity activity, long timeout, MediationListener listener, int gravity) {
        this.listener = listener;
        this.gravity = gravity;
        showIn = null;
        // A new AdView replaces the banner field on every call.
        banner = new AdView(activity, placementId);
        banner.setAdListener(this);
        banner.loadAd();
    }

    @Override
    public void loadBannerAndShow(Activity activity, long timeout, MediationListener listener, int gravity) {
        loadBanner(activity, timeout, listener, gravity);
        // Set after loadBanner because loadBanner clears showIn; setting it first would be undone.
        showIn = activity;
    }

    @Override
    public void showBanner(Activity activity, long timeout, MediationListener listener, int gravity) {
        // With no loaded banner, this falls back to loading one and showing it once the load
        // completes.
        if (banner == null || !banner.isAdLoaded()) {
            loadBannerAndShow(activity, timeout, listener, gravity);
            return;
        }
        this.listener = listener;
        this.gravity = gravity;
        showIn = activity;
        // Calling the load callback directly reuses its attach logic. It reattaches the banner at
        // the new gravity and reports onAdLoaded to the listener again.
        onAdLoaded();
    }

    @Override
    public void hideBanner(Activity activity) {
        showIn = null;
        // A banner counts as shown exactly when it has a parent, so removing it from that parent
        // is what hides it.
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    @Override
    public int getBannerX(Activity activity) {
        // Coordinates come from getLocationOnScreen, so they are absolute screen pixels, not
        // positions relative to the content view.
        return shownBanner() == null ? 0 : locationOnScreen()[0];
    }

    @Override
    public int getBannerY(Activity activity) {
        return shownBanner() == null ? 0 : locationOnScreen()[1];
    }

    @Override
    public int getBannerWidth(Activity activity) {
        return shownBanner() == null ? 0 : banner.getWidth();
    }

    @Override
    public int getBannerHeight(Activity activity) {
        return shownBanner() == null ? 0 : banner.getHeight();
    }

    /**
     * The banner counts as shown only while attached to a view parent; otherwise the getters
     * report 0.
     */
    private View shownBanner() {
        return banner != null && banner.getParent() != null ? banner : null;
    }

    private int[] locationOnScreen() {
        int[] location = new int[2];
        banner.getLocationOnScreen(location);
        return location;
    }

    // The network's callbacks

    @Override
    public void onAdLoaded() {
        // Read and cleared first so the show request is used once, even if display below fails and
        // reports through the listener.
        Activity activity = showIn;
        showIn = null;
        if (activity != null && banner != null) {
            // Detaching first avoids adding a view that already has a parent, which Android
            // rejects with an exception.
            hideBanner(activity);
            // An out-of-range gravity, e.g. 7 or -1, falls back to index 0, top left.
            int index = gravity >= 0 && gravity < GRAVITIES.length ? gravity : 0;
            // addContentView lays the banner over the activity's content inside a frame, so the
            // gravity places it within the window.
            activity.addContentView(banner, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITIES[index]));
        }
        listener.onAdLoaded();
        // The banner field stays null for full-screen categories, so a pending show request here
        // means fetchAndShow, and the ad is displayed right after the listener hears it loaded.
        if (activity != null && banner == null) {
            display(activity, 0, listener);
        }
    }

    @Override
    public void onError(AdError error) {
        // The message joins the network's code and text: code 5 with message "x" gives "5 - x".
        listener.onAdFailed(error.getErrorCode() + " - " + error.getErrorMessage());
    }

    @Override
    public void onLoggingImpression() {
        // The network's impression callback is reported to the game as the ad opening.
        listener.onAdOpened();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // The network supplies no reward object, so null goes to the game.
        listener.onRewarded(null);
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }
}
