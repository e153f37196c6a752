/*
 * An SdkError that records which ad it concerns and the category of the network's error, so
 * callers can branch on the type.
 */
package unnamed;

/**
 * An error of the ad network, typed for the SDK.
 */
public class NetworkAdError extends SdkError {

    public enum AdErrorType {NETWORK, NO_MORE_INVENTORY, INTEGRATION, UNKNOWN}

    public final AdData adData;
    public final AdErrorType type;

    public NetworkAdError(AdData adData, AdErrorType type, String message) {
        super(message);
        this.adData = adData;
        this.type = type;
    }
}
