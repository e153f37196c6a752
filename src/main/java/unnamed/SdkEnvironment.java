/*
 * Holds the SDK's single shared set-up. init prepares the context helper, then stores the app key
 * that SdkGuard checks and the placement id that SdkConfig copies; calling init again overwrites
 * both. onFetch only counts fetches and logs the activity's class name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's set-up. Nothing loads before init has given it the app's key and the network's
 * placement.
 */
public final class SdkEnvironment {

    private static final SdkEnvironment instance = new SdkEnvironment();

    String key = null;
    String placementId = null;
    /**
     * Counts for the whole process, since init never resets it; onFetch needs a non-null activity
     * for its log line.
     */
    private int fetches = 0;

    public static SdkEnvironment getInstance() {
        return instance;
    }

    public final void init(Context context, String key, String placementId) {
        ContextHelper.prepare(context);
        this.key = key;
        this.placementId = placementId;
        Logger.info("SDK initialised for placement " + placementId + ".");
    }

    final void onFetch(Activity activity) {
        fetches++;
        Logger.info("Fetch " + fetches + " from " + activity.getLocalClassName() + ".");
    }
}
