/*
 * Drives the activity and the SDK through their public calls and prints what happens instead of
 * asserting. game acts as the engine's scripts would: input, lifecycle, then the interstitial,
 * rewarded and banner calls, then teardown. sdk calls the rewarded controller and native manager
 * directly, misuse included. ShadowLog.stream sends Android log lines to standard output, so they
 * appear in order among the say lines. After each step, idle lets posted ad answers and image work
 * arrive.
 */
package com.calvitec.hillclimb;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.appevents.g;
import com.unity3d.player.UnityPlayer;

import main.lossantos.jar.Cmain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.NativeAd;
import unnamed.NativeAdManager;
import unnamed.RewardedAdController;
import unnamed.SdkEnvironment;
import unnamed.SdkError;

/**
 * The app started in its host (Robolectric plays Android): the engine's scripts call the activity,
 * and an app calls the SDK. Run it with the README's start command; it prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Fifty rounds of running the main looper, each with a 10 ms sleep, give work on other threads
     * about half a second to post its results back; one pass would run only what is already
     * queued.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) { // the SDK caches images on its own threads
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void say(String line) {
        // The == prefix marks the example's own lines among the log lines on the same output.
        System.out.println("== " + line);
    }

    @Test
    public void game() throws InterruptedException {
        ShadowLog.stream = System.out;
        // setup takes the activity through create, start and resume, so the engine view exists and
        // has had its start calls before any step below.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        idle();
        // The engine view is the first child of the content view, and printing its class shows
        // what the activity put there.
        say("content view: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
        say("Cmain got " + Cmain.application + " and " + Cmain.activityClass.getSimpleName());
        say("app events " + g.events + ", push token " + g.pushToken);

        // A back key press goes to the activity's key handling; the pause and resume that follow
        // pass the lifecycle on to the engine.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().resume();
        activity.LogEvent("menu", "open");

        // The stubbed load answers on the main looper, so isInterReady turns true only after idle.
        activity.fetchInter();
        idle();
        say("isInterReady " + activity.isInterReady());
        // The callback runs when the interstitial closes, which also waits for the looper.
        activity.ShowInterstitial(() -> say("interstitial closed"));
        idle();

        activity.fetchReward();
        idle();
        say("isRewardReady " + activity.isRewardReady());
        activity.ShowReward(() -> say("reward closed"), () -> say("rewarded"));
        idle();
        // The first show used up the loaded ad, so this second one finds nothing and runs neither
        // callback, as the next line prints.
        activity.ShowReward(() -> say("reward closed"), () -> say("rewarded"));
        idle();
        say("ShowReward with nothing loaded ran neither callback");

        activity.ShowBanner(() -> say("banner shown"), 2);
        idle();
        // The empty name selects the main banner, and loading_ad selects the loading banner.
        say("banner at " + activity.getBannerX("") + "," + activity.getBannerY("") + " size "
                + activity.getBannerWidth("") + "x" + activity.getBannerHeight(""));
        // The test class asserts a 300x50 banner at the bottom right of a 320x470 screen. A
        // 640x940 game is twice that screen each way, so this prints x 600 (20 doubled), y 0 and
        // size 600x100.
        say("in a 640x940 game: x " + activity.getBannerXOfUnity("", 640, 940, 2) + " y " + activity.getBannerYOfUnity("", 640, 940, 2)
                + " size " + activity.getBannerWidth("", 640, 940, 2) + "x" + activity.getBannerHeight("", 640, 940, 2));
        activity.HideBanner();
        // After HideBanner the width reads 0, as the test class asserts.
        say("hidden: size " + activity.getBannerWidth() + "x" + activity.getBannerHeight());
        activity.ShowLoadingBanner(() -> say("loading banner shown"), 4);
        idle();
        say("loading banner at " + activity.getBannerX("loading_ad") + "," + activity.getBannerY("loading_ad"));
        activity.HideLoadingBanner();

        // Kept in a local so its recorded calls can still be printed after destroy; the test class
        // asserts that the last call is then quit.
        UnityPlayer engine = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        controller.pause().stop().destroy();
        say("engine got " + engine.calls);
    }

    @Test
    public void sdk() throws InterruptedException {
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RewardedAdController rewarded = RewardedAdController.getInstance();

        say("rewarded fetch before init");
        // If no key is set yet, SdkGuard rejects the fetch, and the rejection shows up as a logged
        // not-initialised warning, not as an exception.
        rewarded.fetch2(activity);
        SdkEnvironment.getInstance().init(activity, "app-key", "rewarded-placement");
        say("rewarded fetch and show");
        rewarded.fetch2(activity);
        idle();
        // The show uses up the ad the fetch loaded; its impression, completion and close are
        // logged once idle runs them.
        rewarded.show2(activity);
        idle();
        say("rewarded show with nothing loaded, fetch without an activity, fetch off the main thread");
        // Nothing is loaded now, so this logs an error. The null activity then logs an
        // invalid-call warning, and the fetch from another thread is handed to the main thread,
        // where it runs only at the idle below.
        rewarded.show2(activity);
        rewarded.fetch2(null);
        Thread thread = new Thread(() -> rewarded.fetch2(activity));
        thread.start();
        // join ensures the other thread has handed its fetch over before idle runs the main
        // looper.
        thread.join();
        idle();

        say("native load");
        final List<NativeAd> loaded = new ArrayList<>();
        NativeAdManager.Listener listener = new NativeAdManager.Listener() {
            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onAdFailed(SdkError error) {
                say("native load failed: " + error.getMessage());
            }
        };
        NativeAdManager natives = NativeAdManager.getInstance();
        // The listener hears of the ads only after their images have been fetched and measured, so
        // idle comes before the loop.
        natives.load(activity, listener);
        idle();
        for (NativeAd ad : loaded) {
            // With the placeholder images this prints icon 8x8 and cover 16x9, the sizes
            // NativeAdManagerTest asserts.
            say("native ad '" + ad.getTitle() + "' from " + ad.getSource() + ", icon " + ad.getIcon().getWidth() + "x"
                    + ad.getIcon().getHeight() + ", cover " + ad.getCover().getWidth() + "x" + ad.getCover().getHeight());
            ImageView view = new ImageView(activity);
            // setAdImage binds the image asynchronously, so the view's drawable is read only after
            // idle.
            natives.setAdImage(view, ad.getIcon());
            idle();
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            say("icon view shows a " + bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap");
            // Dismissing destroys the ad; its group finishes once its last ad is dismissed.
            natives.dismiss(ad);
        }
        say("native load with an empty placement");
        // An empty placement makes the network answer with its integration error, so onAdFailed
        // prints a message such as 1002 - Empty placement id.
        SdkEnvironment.getInstance().init(activity, "app-key", "");
        natives.load(activity, listener);
        idle();
    }
}
