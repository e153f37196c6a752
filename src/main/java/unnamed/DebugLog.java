/*
 * Writes the app's debug message at debug level under the tag "DebugLog".
 */
package unnamed;

import android.util.Log;

/**
 * Debug lines of the app, written to the Android log.
 */
public final class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
