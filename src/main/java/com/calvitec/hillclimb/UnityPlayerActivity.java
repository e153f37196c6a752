/*
 * Hosts the Unity player as the activity's only view and forwards lifecycle, configuration, memory
 * and input callbacks to it. It also exposes public methods for ads and analytics. onCreate starts
 * the mediation layer from the raw category resource, logs a "start" event and asks Firebase for
 * an instance ID token. Each ad method first checks MediationWrapper.containsWrapper for its
 * category (INTER, REWARD, BANNER or LOADING_BANNER); when the check fails, it does nothing or
 * returns 0. The geometry methods read banner pixel positions and sizes from the wrapper and
 * rescale them, against the default display, into a coordinate space the caller supplies.
 */
package com.calvitec.hillclimb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.appevents.g;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.unity3d.player.UnityPlayer;

import impl.api.mediation.MediationLog;
import impl.api.mediation.MediationWrapper;

import main.lossantos.jar.Cmain;

import unnamed.DebugLog;

/**
 * All lifecycle and input forwarding goes through the single mUnityPlayer created in onCreate, so
 * none of the overrides below may run before it is assigned.
 */
public class UnityPlayerActivity extends Activity {

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Every later override dereferences mUnityPlayer, so it is created here before the view is
        // installed and before any other lifecycle callback can reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Gives the player view input focus, so key events are delivered to it and can be
        // forwarded to Unity.
        mUnityPlayer.requestFocus();

        // The mediation layer is started with the text of the raw category resource, before any of
        // the ad methods below can be called on this activity.
        MediationWrapper.start(this, MediationWrapper.readRawText(this, R.raw.category));
        // Passes the application and this activity's class to Cmain.main as part of startup.
        Cmain.main(getApplication(), UnityPlayerActivity.class);
        MediationLog.analysticsEvent(this, "start");
        DebugLog.log("onCreate");

        // Records the same "start" label through g after the MediationLog event above.
        g.a(this).a("start");
        // The instance ID request completes asynchronously and only a success listener is
        // attached, so a failed request produces no callback here and nothing is sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result)
            {
                // The listener is declared with the raw OnSuccessListener type, so the result
                // arrives as Object and must be cast to InstanceIdResult before its token can be
                // read.
                sendToken(((InstanceIdResult)result));
            }

            public void sendToken(InstanceIdResult s)
            {
                // Hands the token string from the result to g.b.
                g.b(s.getToken());
            }
        });
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent, so later getIntent calls return this newest intent instead
        // of the one that first launched the activity.
        setIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown runs.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Unity is paused after the framework's pause handling; onResume below mirrors this by
        // resuming after super.
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    // Forward configuration changes to Unity
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override protected void onStart () {
        super.onStart();
        // Started after super.onStart, paired with the stop in onStop.
        mUnityPlayer.start();
    }

    @Override protected void onStop () {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level reaches Unity; any other trim level is handled by the
        // framework alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        // A system-wide low-memory signal is always forwarded, unlike onTrimMemory, which filters
        // by level.
        mUnityPlayer.lowMemory();
    }

    // Forward input events to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event) { if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event); return super.dispatchKeyEvent(event); }
    /**
     * dispatchKeyEvent injects only ACTION_MULTIPLE events directly; ordinary down and up events
     * go through the framework dispatch, which calls these two overrides, and they inject them
     * too, so each key event reaches Unity by exactly one route.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)      { return mUnityPlayer.injectEvent(event); }
    /**
     * Touch and generic motion events are injected unfiltered, and Unity's return value decides
     * whether the event counts as handled.
     */
    @Override public boolean onTouchEvent(MotionEvent event)             { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)     { return mUnityPlayer.injectEvent(event); }

    /**
     * Created in onCreate and shared by every forwarding method; it stays null until then.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Loads and shows an interstitial in one call, passing this activity; all listener callbacks
     * are empty, so the caller gets no outcome.
     */
    public void fetchShowInter()
    {
        // With no INTER wrapper the method returns without doing anything.
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
            MediationWrapper.get(MediationWrapper.CATEGORY.INTER).fetchAndShow(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
    }

    /**
     * Joins the two parts with an underscore, so category "level" and action "complete" are logged
     * as "level_complete".
     */
    public void LogEvent(String category, String action)
    {
        MediationLog.analysticsEvent(this, category + "_" + action);
    }


    /**
     * The rewarded counterpart of fetchShowInter; because onRewarded is empty here, a reward
     * earned through this path triggers nothing in this class.
     */
    public void fetchShowReward()
    {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
            MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).fetchAndShow(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
    }

    /**
     * Preloads without showing, and passes the application context rather than the activity,
     * unlike the show calls.
     */
    public void fetchInter()
    {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
            MediationWrapper.get(MediationWrapper.CATEGORY.INTER).fetch(getApplication(), 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
    }

    /**
     * The reward counterpart of fetchInter, also using the application context and ignoring every
     * callback.
     */
    public void fetchReward()
    {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
            MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).fetch(getApplication(), 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
    }

    public boolean isRewardReady() {
        // When a REWARD wrapper exists but is not ready, a fetch is requested first, so a caller
        // that polls this method asks for a reward ad on each check that finds none ready.
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD)
                && !MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).isReady())
            fetchReward();

        // Readiness is read again after the fetch request; with no REWARD wrapper the result is
        // false.
        return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD)
                && MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).isReady();
    }

    public boolean isInterReady() {
        // Same request-then-recheck pattern as isRewardReady, applied to the INTER category.
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER)
                && !MediationWrapper.get(MediationWrapper.CATEGORY.INTER).isReady())
            fetchInter();

        return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER)
                && MediationWrapper.get(MediationWrapper.CATEGORY.INTER).isReady();
    }

    /**
     * onClosed may be null; if no INTER wrapper exists, display is never called and onClosed never
     * runs, so callers cannot depend on it firing.
     */
    public void ShowInterstitial(final Runnable onClosed) {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
            MediationWrapper.get(MediationWrapper.CATEGORY.INTER).display(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdClosed() {
                    // Of all the listener callbacks, only the close is passed back to the caller.
                    if (onClosed != null)
                        onClosed.run();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }
            });
    }

    /**
     * Two separate callbacks, either of which may be null, report the close and the reward;
     * neither runs if no REWARD wrapper exists.
     */
    public void ShowReward(final Runnable onClosed, final Runnable onRewarded){
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
            MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).display(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdClosed() {
                    if (onClosed != null)
                        onClosed.run();
                }

                @Override
                public void onRewarded(Object reward) {
                    // The reward object supplied by the wrapper is dropped; only the fact that
                    // onRewarded was called reaches the caller.
                    if (onRewarded != null)
                        onRewarded.run();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }
            });
    }

    /**
     * Returns 0 when no BANNER wrapper exists, so callers cannot tell "no wrapper" from a
     * zero-sized banner.
     */
    public int getBannerWidth() {
        return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER) ?
                MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).getBannerWidth(UnityPlayerActivity.this)
                : 0;
    }

    public int getBannerHeight() {
        return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER) ?
                MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).getBannerHeight(UnityPlayerActivity.this)
                : 0;
    }

    /**
     * Gravity is passed through unchanged to the wrapper's showBanner.
     */
    public void ShowBanner(int gravity) {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).showBanner(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {
                    // Reads the size only once the banner reports loaded, since both getters query
                    // the wrapper on demand.
                    DebugLog.log("size = " + getBannerWidth() + "x" + getBannerHeight());
                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, gravity);
        }
    }

    /**
     * onShown is run without a null check when the banner loads, so callers must pass a non-null
     * Runnable.
     */
    public void ShowBanner(final Runnable onShown, int gravity) {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).showBanner(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {
                    DebugLog.log("size = " + getBannerWidth() + "x" + getBannerHeight());
                    onShown.run();
                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, gravity);
        }
    }

    /**
     * Hides only the main banner; the loading banner has its own HideLoadingBanner.
     */
    public void HideBanner() {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).hideBanner(UnityPlayerActivity.this);
        }
    }

    /**
     * Loads the banner without showing it; the trailing 0 occupies the position where ShowBanner
     * passes gravity.
     */
    public void fetchBanner() {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).loadBanner(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, 0);
        }
    }

    /**
     * Loads and displays in one call, again with 0 in the gravity position, and logs the size on
     * load.
     */
    public void fetchBannerAndShow() {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).loadBannerAndShow(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {
                    DebugLog.log("size = " + getBannerWidth() + "x" + getBannerHeight());
                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, 0);
        }
    }

    /**
     * Same as getBannerWidth but for LOADING_BANNER, returning 0 when that wrapper is absent.
     */
    public int getLoadingBannerWidth() {
        return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER) ?
                MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).getBannerWidth(UnityPlayerActivity.this)
                : 0;
    }

    public int getLoadingBannerHeight() {
        return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER) ?
                MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).getBannerHeight(UnityPlayerActivity.this)
                : 0;
    }

    /**
     * The loading-banner version of ShowBanner(int), with gravity passed through.
     */
    public void ShowLoadingBanner(int gravity) {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).showBanner(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {
                    DebugLog.log("size loading = " + getLoadingBannerWidth() + "x" + getLoadingBannerHeight());
                    // getBannerWidth("loading_ad") also maps to LOADING_BANNER, so this line and
                    // the one above report the same wrapper through two routes.
                    DebugLog.log("size = " + getBannerWidth("loading_ad") + "x" + getBannerHeight("loading_ad"));
                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, gravity);
        }
    }

    /**
     * As with ShowBanner(Runnable, int), onShown must be non-null because onAdLoaded runs it
     * unchecked.
     */
    public void ShowLoadingBanner(final Runnable onShown, int gravity) {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).showBanner(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {
                    DebugLog.log("size = " + getLoadingBannerWidth() + "x" + getLoadingBannerHeight());
                    onShown.run();
                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, gravity);
        }
    }

    public void HideLoadingBanner() {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).hideBanner(UnityPlayerActivity.this);
        }
    }

    /**
     * Preloads the loading banner without showing it, with 0 in the gravity position.
     */
    public void fetchLoadingBanner() {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).loadBanner(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, 0);
        }
    }

    public void fetchLoadingBannerAndShow() {
        if (MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER)) {
            MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).loadBannerAndShow(UnityPlayerActivity.this, 180000L, new MediationWrapper.MediationListener() {
                @Override
                public void onAdLoaded() {
                    DebugLog.log("size = " + getLoadingBannerWidth() + "x" + getLoadingBannerHeight());
                }

                @Override
                public void onRewarded(Object reward) {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            }, 0);
        }
    }

    /**
     * Maps a type string to a category: "loading_ad" selects LOADING_BANNER and any other string
     * falls back to BANNER; the three methods below repeat this mapping.
     */
    public int getBannerX(String type) {
        MediationWrapper.CATEGORY category = MediationWrapper.CATEGORY.BANNER;
        // A switch on a null String throws NullPointerException, so type must not be null here or
        // in the three methods below.
        switch (type) {
            case "loading_ad":
                category = MediationWrapper.CATEGORY.LOADING_BANNER;
                break;
        }
        // Returns the wrapper's raw X coordinate, or 0 when the selected wrapper is absent.
        return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerX(UnityPlayerActivity.this) : 0;
    }
    public int getBannerY(String type) {
        MediationWrapper.CATEGORY category = MediationWrapper.CATEGORY.BANNER;
        switch (type) {
            case "loading_ad":
                category = MediationWrapper.CATEGORY.LOADING_BANNER;
                break;
        }
        return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerY(UnityPlayerActivity.this) : 0;
    }
    public int getBannerWidth(String type) {
        MediationWrapper.CATEGORY category = MediationWrapper.CATEGORY.BANNER;
        switch (type) {
            case "loading_ad":
                category = MediationWrapper.CATEGORY.LOADING_BANNER;
                break;
        }
        return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerWidth(UnityPlayerActivity.this) : 0;
    }
    public int getBannerHeight(String type) {
        MediationWrapper.CATEGORY category = MediationWrapper.CATEGORY.BANNER;
        switch (type) {
            case "loading_ad":
                category = MediationWrapper.CATEGORY.LOADING_BANNER;
                break;
        }
        return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerHeight(UnityPlayerActivity.this) : 0;
    }

    /**
     * Reports the default display's pixel width from DisplayMetrics.
     */
    private int getScreenWidth() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place, so the object must be created first and read only
        // after this call.
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * The height counterpart of getScreenWidth; the banner Y and height conversions divide by this
     * value.
     */
    private int getScreenHeight() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    // gravity: 0 top left, 1 top right, 2 bottom right, 3 bottom left, 4 center
    public float getBannerXOfUnity(String type, float unitySizeX, float unitySizeY, int gravity) {
        // The gravity comment above names 1 top right and 2 bottom right; both mirror x the same
        // way below.
        int screenWidth = getScreenWidth();
        int bannerX = getBannerX(type);

        // Rescales the pixel X into Unity units. The arithmetic is done in float, so there is no
        // integer truncation: bannerX 270 on a 1080-pixel screen with unitySizeX 800 gives
        // 270*800/1080 = 200.
        float x = (bannerX * unitySizeX)/screenWidth;

        // Gravities 0 and 3 keep x as measured from the left edge, 1 and 2 mirror it to 800-200 =
        // 600 in the example, and 4 shifts it to 200-400 = -200. Any other value falls to default
        // and leaves x unchanged.
        switch (gravity) {
            case 0:
                break;
            case 1:
                x = unitySizeX - x;
                break;
            case 3:
                break;
            case 2:
                x = unitySizeX - x;
                break;
            case 4:
                x -= unitySizeX/2f;
                break;
            default:
                break;
        }
        DebugLog.log("x = " + x + " " + unitySizeX + " " + unitySizeY);
        return x;
    }

    // gravity: 0 top left, 1 top right, 2 bottom right, 3 bottom left, 4 center
    public float getBannerYOfUnity(String type, float unitySizeX, float unitySizeY, int gravity) {
        // Uses the screen height and Y coordinate; bannerX is read here only for the log line
        // below.
        int screenHeight = getScreenHeight();
        int bannerX = getBannerX(type);
        int bannerY = getBannerY(type);

        // Example: bannerY 1700 on a 1920-pixel screen with unitySizeY 600 gives 1700*600/1920 =
        // 531.25.
        float y = (bannerY * unitySizeY)/screenHeight;
        // The banner height in Unity units, computed by the overload below; with a 160-pixel
        // banner in the example it is 160*600/1920 = 50.
        float height = getBannerHeight(type, unitySizeX, unitySizeY, gravity);
        DebugLog.log(bannerX + " " + bannerY);
        // Gravities 0 and 1 keep y as measured from the top, while 2 and 3 flip it to measure from
        // the bottom, so the 531.25 in the example becomes 600-531.25 = 68.75.
        switch (gravity) {
            case 0:
                break;
            case 1:
                break;
            case 3:
                y = unitySizeY - y;
                break;
            case 2:
                y = unitySizeY - y;
                break;
            // Center flips y and then moves it by half the Unity height: 68.75 - 300 = -231.25 in
            // the example.
            case 4:
                DebugLog.log("" + y);
                y = unitySizeY - y;
                DebugLog.log("" + y);
                y -= unitySizeY/2f;
                DebugLog.log("" + y);
                break;
            default:
                break;
        }
        // The height is subtracted for every gravity, including default. The example therefore
        // ends at 481.25 for gravity 0, 18.75 for gravity 2 and -281.25 for gravity 4.
        y -= height;
        DebugLog.log("y = " + y + " " + unitySizeX + " " + unitySizeY);
        return y;
    }

    /**
     * Converts the banner width from pixels to Unity units; gravity and unitySizeY appear only in
     * the log line.
     */
    public float getBannerWidth(String type, float unitySizeX, float unitySizeY, int gravity) {
        int screenWidth = getScreenWidth();
        int width = getBannerWidth(type);

        // Example: a 720-pixel banner on a 1080-pixel screen with unitySizeX 800 gives
        // 720*800/1080 ≈ 533.33.
        float x = (width * unitySizeX)/screenWidth;

        DebugLog.log("width = " + x + " " + unitySizeX + " " + unitySizeY);
        return x;
    }

    /**
     * getBannerYOfUnity uses this as the height it subtracts; gravity plays no part in the result.
     */
    public float getBannerHeight(String type, float unitySizeX, float unitySizeY, int gravity) {
        int screenHeight = getScreenHeight();
        int height = getBannerHeight(type);

        // Same scaling on the vertical axis: a 160-pixel banner, a 1920-pixel screen and
        // unitySizeY 600 give 50.
        float y = (height * unitySizeY)/screenHeight;
        DebugLog.log("height = " + y + " " + unitySizeX + " " + unitySizeY);
        return y;
    }
}
