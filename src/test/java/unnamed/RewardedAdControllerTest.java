/*
 * Checks RewardedAdController through what it logs under Logger.TAG. A fetch and a show log the
 * load, impression, completion and close, and every misuse is logged as a warning or error rather
 * than thrown. init gives each test a fresh activity and an initialised SDK.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdControllerTest {

    private final RewardedAdController controller = RewardedAdController.getInstance();
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEnvironment.getInstance().init(activity, "app-key", "rewarded-placement");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(int level, String start) {
        // Matches on log level and on the start of the message, since some messages go on past the
        // asserted text.
        return ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(line -> line.type == level && line.msg.startsWith(start));
    }

    @Test
    public void fetchLoadsAndShowShowsTheRewardedAd() {
        controller.fetch2(activity);
        // The stubbed load answers on the main looper, so its log line appears only after idle.
        idle();
        assertTrue(logged(Log.INFO, "Rewarded ad loaded."));

        controller.show2(activity);
        idle();
        assertTrue(logged(Log.INFO, "Rewarded ad impression."));
        assertTrue(logged(Log.INFO, "Rewarded video completed."));
        assertTrue(logged(Log.INFO, "Rewarded ad closed."));
    }

    @Test
    public void errorsAreLoggedInsteadOfThrown() {
        controller.show2(activity); // uses up an ad that another test may have loaded
        controller.show2(activity);
        // The same fault is logged twice: once as an error, and again as a warning that the
        // rewarded error was reported.
        assertTrue(logged(Log.ERROR, "No rewarded ad is loaded"));
        assertTrue(logged(Log.WARN, "Rewarded error reported: No rewarded ad is loaded"));

        // A null activity is refused with a warning before any load.
        controller.fetch2(null);
        assertTrue(logged(Log.WARN, "Invalid call to fetch()"));

        // An empty placement reaches the network, whose integration error arrives on the looper
        // and is logged with its code first.
        SdkEnvironment.getInstance().init(activity, "app-key", "");
        controller.fetch2(activity);
        idle();
        assertTrue(logged(Log.WARN, "1002 - Empty placement id"));

        // Clearing the key directly makes SdkGuard reject the next fetch, and the rejection is
        // logged instead of thrown.
        SdkEnvironment.getInstance().key = null;
        controller.fetch2(activity);
        assertTrue(logged(Log.WARN, "The SDK is not initialised"));
    }

    @Test
    public void fetchOffTheMainThreadRerunsOnIt() throws InterruptedException {
        Thread thread = new Thread(() -> controller.fetch2(activity));
        thread.start();
        thread.join();
        // join has finished, yet nothing is loaded, because the fetch was handed to the main
        // thread rather than run on the calling one.
        assertFalse(logged(Log.INFO, "Rewarded ad loaded."));

        idle();
        assertTrue(logged(Log.INFO, "Rewarded ad loaded."));
    }
}
