/*
 * Checks the activity that hosts the engine, under Robolectric. Every test starts from launch,
 * which sets up a fresh activity and runs the main looper once. It then acts through the activity
 * and asserts on three records: the calls the engine view logged, lines logged under MediationLog,
 * and the events and push token that g holds. heard collects callback labels in the order they
 * ran, so the tests check order too.
 */
package com.calvitec.hillclimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.appevents.g;
import com.unity3d.player.UnityPlayer;

import impl.api.mediation.MediationWrapper;
import impl.api.mediation.MediationWrapper.CATEGORY;

import main.lossantos.jar.Cmain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // Runs what the launch posted to the main looper, so each test starts from a settled
        // activity.
        idle();
    }

    private static void idle() {
        // Runs only tasks already queued on the main looper, with no waiting, so every ad answer
        // these tests rely on must be posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String message) {
        // Matches the whole message at any level; a line that only begins with it does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(line -> line.msg.equals(message));
    }

    private UnityPlayer engine() {
        // Assumes the engine view is the content view's first child, and the cast fails if the
        // layout changes.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchShowsTheEngineStartsTheMediationAndLogsTheStart() {
        // The INTER wrapper from the launch in launch, kept to show that a second launch replaces
        // it.
        MediationWrapper before = MediationWrapper.get(CATEGORY.INTER);
        // Cleared, so the final non-null check proves this launch set a token.
        g.pushToken = null;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();

        assertTrue(engine() != null);
        for (CATEGORY category : CATEGORY.values()) {
            // Every mediation category has a wrapper after launch.
            assertTrue(MediationWrapper.containsWrapper(category));
        }
        assertNotSame(before, MediationWrapper.get(CATEGORY.INTER));
        assertSame(activity.getApplication(), Cmain.application);
        assertSame(UnityPlayerActivity.class, Cmain.activityClass);
        assertTrue(logged("MediationLog", "analytics event start"));
        // start is the latest event g recorded.
        assertEquals("start", g.events.get(g.events.size() - 1));
        assertTrue(g.pushToken != null);
    }

    @Test
    public void lifecycleAndInputReachTheEngine() {
        UnityPlayer engine = engine();
        // setup has already taken the engine through start and resume.
        assertTrue(engine.calls.containsAll(List.of("start", "resume")));

        controller.pause().stop();
        // Pause and stop reach the engine in that order, as its last two calls.
        assertEquals(List.of("pause", "stop"), engine.calls.subList(engine.calls.size() - 2, engine.calls.size()));

        // Key and touch events reach the engine through injectEvent, and dispatch reports them as
        // handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(List.of("injectEvent KeyEvent", "injectEvent MotionEvent"), engine.calls.subList(engine.calls.size() - 2, engine.calls.size()));

        int calls = engine.calls.size();
        // RUNNING_LOW adds no engine call, while RUNNING_CRITICAL reaches the engine as lowMemory,
        // so only the more urgent level is passed on.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(calls, engine.calls.size());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals("lowMemory", engine.calls.get(engine.calls.size() - 1));

        Intent intent = new Intent("next");
        // A new intent replaces the activity's own, so getIntent returns it.
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());

        controller.destroy();
        assertEquals("quit", engine.calls.get(engine.calls.size() - 1));
    }

    @Test
    public void logEventJoinsCategoryAndAction() {
        activity.LogEvent("menu", "open");
        // Category and action are joined with an underscore: menu and open give menu_open.
        assertTrue(logged("MediationLog", "analytics event menu_open"));
    }

    @Test
    public void interstitialIsFetchedThenShown() {
        activity.fetchInter();
        // The stubbed load answers on the main looper, so readiness holds only after idle.
        idle();
        assertTrue(activity.isInterReady());

        activity.ShowInterstitial(() -> heard.add("closed"));
        idle();
        // The close callback ran exactly once.
        assertEquals(List.of("closed"), heard);
    }

    @Test
    public void rewardIsFetchedThenShown() {
        activity.fetchReward();
        idle();
        assertTrue(activity.isRewardReady());

        activity.ShowReward(() -> heard.add("closed"), () -> heard.add("rewarded"));
        idle();
        // The reward callback runs before the close callback, following the stubbed show, which
        // reports completion before close.
        assertEquals(List.of("rewarded", "closed"), heard);
    }

    @Test
    public void rewardShownWithNothingLoadedRunsNeitherCallback() {
        // No ad was fetched on this fresh activity, so the show finds nothing.
        activity.ShowReward(() -> heard.add("closed"), () -> heard.add("rewarded"));
        idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void bannerIsFetchedShownAndHidden() {
        activity.fetchBanner();
        idle();
        // A fetch alone shows nothing, and the width reads 0 until ShowBanner.
        assertEquals(0, activity.getBannerWidth());

        activity.ShowBanner(() -> heard.add("shown"), 2);
        idle();
        assertEquals(List.of("shown"), heard);
        // 300x50 is the stub banner's size in dp, the same in pixels on Robolectric's default mdpi
        // screen with density 1.
        assertEquals(300, activity.getBannerWidth());
        assertEquals(50, activity.getBannerHeight());

        activity.HideBanner();
        // Hiding sets the width back to 0 without waiting for the looper.
        assertEquals(0, activity.getBannerWidth());
    }

    @Test
    public void loadingBannerIsShownAndHidden() {
        // One call both loads and shows the loading banner.
        activity.fetchLoadingBannerAndShow();
        idle();
        assertEquals(300, activity.getLoadingBannerWidth());
        // The loading_ad name selects the loading banner, while the main banner stays unshown at
        // width 0.
        assertEquals(50, activity.getBannerHeight("loading_ad"));
        assertEquals(0, activity.getBannerWidth());

        activity.HideLoadingBanner();
        assertEquals(0, activity.getLoadingBannerWidth());
    }

    @Test
    public void bannerGeometryComesFromItsPlaceOnScreen() {
        activity.ShowBanner(() -> heard.add("shown"), 2);
        idle();

        // A 300x50 banner at the bottom right of a 320x470 screen
        assertEquals(20, activity.getBannerX(""));
        // x 20 is 320 - 300 and y 420 is 470 - 50, the banner's top-left corner in screen pixels.
        assertEquals(420, activity.getBannerY(""));
        // A 640x940 game is twice the 320x470 screen each way, so x 20 becomes 600, width 300
        // becomes 600 and height 50 becomes 100. y is 0 rather than 420 doubled (840), so the
        // game's y is not counted from the top of the screen.
        assertEquals(600f, activity.getBannerXOfUnity("", 640, 940, 2), 0.01f);
        assertEquals(0f, activity.getBannerYOfUnity("", 640, 940, 2), 0.01f);
        assertEquals(600f, activity.getBannerWidth("", 640, 940, 2), 0.01f);
        assertEquals(100f, activity.getBannerHeight("", 640, 940, 2), 0.01f);
        // The loading banner was never shown, so its x reads 0.
        assertEquals(0, activity.getBannerX("loading_ad"));
    }
}
