/*
 * Main-thread entry points for rewarded ads. fetch2 prepares the context, registers the activity,
 * applies settings, resets state after a configuration change and starts a load through AdManager;
 * show2 applies settings and asks AdManager to show an ad. Calls from other threads are reposted
 * to the main thread and rerun there. Errors do not escape: fetch errors are logged, and show
 * errors are logged at ERROR level and also sent to RewardReporter.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;

public class RewardedAdController {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed controller.
     */
    private static volatile RewardedAdController instance = null;

    public static RewardedAdController getInstance() {
        if (instance == null) {
            synchronized (RewardedAdController.class) {
                if (instance == null) {
                    instance = new RewardedAdController();
                }
            }
        }

        return instance;
    }

    private SdkEnvironment sdk = null;

    private RewardedAdController() {
        sdk = SdkEnvironment.getInstance();
    }

    public final void fetch2(final Activity activity) {
        SdkError sdkError = null;

        try {
            ContextHelper.prepare(activity);

            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                postFetch(activity);
                return;
            }

            Logger.info("AdinCube.Rewarded.fetch()");

            SdkGuard.ensureInitialized();

            // The null check comes after the init check, so an SDK that is not initialized reports
            // that error first.
            if (activity == null) {
                throw new InvalidCallException("fetch()");
            }

            sdk.onFetch(activity);

            // The tracker sees the activity before the settings are applied; the check below then
            // reads whether a change was detected.
            ConfigChangeTracker.track(activity);

            ActivityRegistry.register(activity);

            SdkConfig.apply(activity, false);

            // On a change, the session is reset, the config refreshed and the cache cleaned before
            // the load starts, and the tracker is cleared so that the next fetch does not repeat
            // the reset.
            if (ConfigChangeTracker.hasChanged()) {
                Logger.info("Configuration changed.");

                SessionManager.getInstance().reset();
                SdkConfig.getInstance().refresh();
                CacheCleaner.clean();
                ConfigChangeTracker.clear();
            }

            AdManager.getInstance().load();
        } catch (SdkError e) {
            sdkError = e;
        } catch (Throwable e) {
            ErrorReporter.report("AdinCubeRewarded.fetch", e);
            sdkError = new UnexpectedError(e);
        }

        if (sdkError != null) {
            printFetchError(sdkError);
        }
    }

    private void postFetch(final Activity activity) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                fetch2(activity);
            }
        });
    }

    public final void show2(final Activity activity) {
        SdkError sdkError = null;
        try {
            ContextHelper.prepare(activity);

            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                postShow(activity);
                return;
            }

            Logger.info("AdinCube.Rewarded.show()");

            SdkGuard.ensureInitialized();

            if (activity == null) {
                throw new InvalidCallException("show()");
            }

            // Unlike fetch2, this applies settings with true and skips configuration-change
            // tracking before asking AdManager to show.
            SdkConfig.apply(activity, true);

            ActivityRegistry.register(activity);

            AdManager.getInstance().show(true, false);
        } catch (SdkError e) {
            sdkError = e;
        } catch (Throwable e) {
            ErrorReporter.report("AdinCubeRewarded.show", e);
            sdkError = new UnexpectedError(e);
        }
        if (sdkError != null) {
            // Show failures are logged at ERROR level and reported to RewardReporter, whereas
            // fetch failures are only logged.
            printShowError(sdkError, Logger.Level.ERROR, true);
        }
    }

    private void postShow(final Activity activity) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                show2(activity);
            }
        });
    }

    private static void printFetchError(SdkError error) {
        try {
            error.logError();
        } catch (Throwable e) {
            Logger.error("AdinCubeRewarded.printSdkError", e);
            ErrorReporter.report("AdinCubeRewarded.printSdkFetchError", e);
        }
    }

    /**
     * A throwable while logging or reporting is itself logged and reported, so nothing propagates
     * to show2.
     */
    private static void printShowError(SdkError error, Logger.Level level, boolean reportToAnalytics) {
        try {
            error.logError(level);
            if (reportToAnalytics) {
                RewardReporter.getInstance().reportError(error);
            }
        } catch (Throwable e) {
            Logger.error("AdinCubeRewarded.printSdkError", e);
            ErrorReporter.report("AdinCubeRewarded.printSdkError", e);
        }
    }
}
