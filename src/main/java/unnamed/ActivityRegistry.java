/*
 * Remembers the activity registered last without keeping it alive; current returns null before any
 * registration or once the activity is collected.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity that the app last called the SDK from, held weakly.
 */
final class ActivityRegistry {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    static Activity current() {
        return current.get();
    }
}
