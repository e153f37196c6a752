/*
 * Callback pair for the outcome of one load: success, or a typed NetworkAdError.
 */
package unnamed;

/**
 * Hears the network's answer to a load through an AdErrorHandler.
 */
public interface ErrorListener {
    void onLoaded();

    void onError(NetworkAdError error);
}
