/*
 * Posts runnables to the main looper through a new Handler on each call; the placement variant
 * tags each message with its placement.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs calls on the main looper.
 */
final class MainThreadDispatcher {

    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    /**
     * The placement is the message's token, so its calls can be told apart in the queue.
     */
    static void postForPlacement(AdPlacement placement, Runnable call) {
        // postAtTime at the current uptime runs the call as soon as possible, like post, but
        // attaches the token. Handler.removeCallbacksAndMessages can then match that token to drop
        // a placement's pending calls.
        new Handler(Looper.getMainLooper()).postAtTime(call, placement, SystemClock.uptimeMillis());
    }
}
