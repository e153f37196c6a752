/*
 * Logs each game analytics event as one info line under the tag "MediationLog".
 */
package impl.api.mediation;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events of the game, written to the Android log.
 */
public final class MediationLog {

    public static void analysticsEvent(Context context, String event) {
        Log.i("MediationLog", "analytics event " + event);
    }
}
