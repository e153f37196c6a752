/*
 * Stores "key placementId" in the "sdk" shared preferences on each track and sets a sticky flag
 * when the stored value differs; clear resets the flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notices when the SDK is set up with another key or placement than at the last fetch, in this
 * run or an earlier one.
 */
final class ConfigChangeTracker {

    private static boolean changed = false;

    static void track(Context context) {
        SdkEnvironment environment = SdkEnvironment.getInstance();
        String config = environment.key + " " + environment.placementId;
        SharedPreferences preferences = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        String last = preferences.getString("config", null);

        // A first run with nothing stored counts as unchanged. Going from "k1 p1" to "k2 p1" sets
        // the flag, which stays true until clear.
        changed |= last != null && !last.equals(config);
        // apply writes to disk asynchronously.
        preferences.edit().putString("config", config).apply();
    }

    static boolean hasChanged() {
        return changed;
    }

    static void clear() {
        changed = false;
    }
}
