/*
 * Holds one native load's listener and the ads collected for it, and lets those ads be delivered
 * to the app only once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one native load, and the listener that waits on them.
 */
final class NativeAdRequest {

    final AdEventListener listener;
    final List<NativeAd> ads = new ArrayList<>();
    private boolean delivered = false;

    NativeAdRequest(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * @param deliver the ads go to the app now; they go once
     */
    List<NativeAd> getAds(boolean deliver) throws SdkError {
        // A second delivering call throws InvalidCallException. Non-delivering calls may read the
        // list any number of times, and it is the live list.
        if (deliver) {
            if (delivered) {
                throw new InvalidCallException("getAds(): the ads were delivered already");
            }
            delivered = true;
        }
        return ads;
    }
}
