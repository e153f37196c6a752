/*
 * Collects the NativeAds of one load. Each NativeAd adds itself on construction, removeAd drops
 * one, and finish marks the group done and logs it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads that one load brought. An ad leaves the group when it is destroyed; the group is
 * finished after its last ad.
 */
final class AdGroup {

    private final List<NativeAd> ads = new ArrayList<>();
    boolean finished = false;

    List<NativeAd> getAds() {
        return ads;
    }

    void removeAd(AdComponent ad) {
        // List.remove uses equals, which NativeAd and AdComponent leave as identity. Removing an
        // ad that is not in the list does nothing.
        ads.remove(ad);
    }

    void finish() {
        finished = true;
        Logger.info("Finished native ad group.");
    }
}
