/*
 * Turns the network SDK's results for one native load into calls on an ErrorListener: success
 * becomes onLoaded, and an AdError becomes a NetworkAdError that carries the stored AdData, a
 * coarse error type and a "code - message" text. The caller sets the listener after construction,
 * and until it does, both notify methods do nothing.
 */
package unnamed;

import com.facebook.ads.AdError;

public final class AdErrorHandler {

    AdData adData = null;
    ErrorListener listener = null;

    public AdErrorHandler(AdData adData) {
        this.adData = adData;
    }

    public final void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public final void notifyError(NetworkAdError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public final void reportAdError(AdError adError) {
        notifyError(toSdkError(adError));
    }

    public final NetworkAdError toSdkError(AdError adError) {
        NetworkAdError.AdErrorType errorType;
        switch (adError.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
                errorType = NetworkAdError.AdErrorType.NETWORK;
                break;
            case AdError.NO_FILL_ERROR_CODE:
                errorType = NetworkAdError.AdErrorType.NO_MORE_INVENTORY;
                break;
            // Code 1002 has no named constant here and maps to INTEGRATION; codes not listed fall
            // to UNKNOWN.
            case 1002:
                errorType = NetworkAdError.AdErrorType.INTEGRATION;
                break;
            default:
                errorType = NetworkAdError.AdErrorType.UNKNOWN;
        }

        // For example, code 7 with message "x" gives the text "7 - x".
        return new NetworkAdError(adData, errorType, adError.getErrorCode() + " - " + adError.getErrorMessage());
    }
}
