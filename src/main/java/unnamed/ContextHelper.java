/*
 * Stores the application context rather than the one passed in, so no activity is held. get stays
 * null until prepare receives a non-null context.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context that the SDK works in; a null context leaves it as it is.
 */
final class ContextHelper {

    private static Context context;

    static void prepare(Context from) {
        if (from != null) {
            context = from.getApplicationContext();
        }
    }

    static Context get() {
        return context;
    }
}
