/*
 * Checks loading native ads and binding their images to views, against the stubbed network whose
 * placeholder images sit beside its classes. init gives each test a fresh activity and an
 * initialised SDK, and loaded and failed record what the listener hears. Images are fetched and
 * decoded on other threads, so waitFor polls the main looper instead of running it once. Some
 * tests block those threads or let a view be collected, to check the ordering and cleanup of image
 * bindings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private final NativeAdManager manager = NativeAdManager.getInstance();
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<SdkError> failed = new ArrayList<>();
    private final NativeAdManager.Listener listener = new NativeAdManager.Listener() {
        @Override
        public void onAdLoaded(List<NativeAd> ads) {
            loaded.addAll(ads);
        }

        @Override
        public void onAdFailed(SdkError error) {
            failed.add(error);
        }
    };
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEnvironment.getInstance().init(activity, "app-key", "native-placement");
    }

    /** Runs the main looper until done; the images are cached and decoded on other threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; the assert after the loop turns a timeout
        // into a failure instead of a hang.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private NativeAd load() throws InterruptedException {
        manager.load(activity, listener);
        waitFor(() -> !loaded.isEmpty());
        // loaded starts empty for each test instance, so this is the first ad of this load.
        return loaded.get(0);
    }

    private static Bitmap bitmap(ImageView view) {
        // Null when nothing is bound; otherwise assumes the drawable is a BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadGivesTheAdWithItsImagesMeasured() throws InterruptedException {
        NativeAd ad = load();
        // The stub's title is its fixed text plus the placement id that init set.
        assertEquals("Native ad for native-placement", ad.getTitle());
        // Icon 8x8 and cover 16x9 are the placeholder images' pixel sizes, measured during the
        // load.
        assertEquals(8, (int) ad.getIcon().getWidth());
        assertEquals(8, (int) ad.getIcon().getHeight());
        assertEquals(16, (int) ad.getCover().getWidth());
        assertEquals(9, (int) ad.getCover().getHeight());
    }

    @Test
    public void aNetworkErrorReachesTheListener() throws InterruptedException {
        // An empty placement makes the stubbed load fail with the integration code, which reaches
        // onAdFailed as a NetworkAdError of type INTEGRATION.
        SdkEnvironment.getInstance().init(activity, "app-key", "");
        manager.load(activity, listener);
        waitFor(() -> !failed.isEmpty());
        assertEquals(NetworkAdError.AdErrorType.INTEGRATION, ((NetworkAdError) failed.get(0)).type);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void setAdImageShowsTheCachedImage() throws InterruptedException {
        NativeAd ad = load();
        final ImageView view = new ImageView(activity);

        manager.setAdImage(view, ad.getCover());
        waitFor(() -> bitmap(view) != null);
        assertEquals(16, bitmap(view).getWidth());

        // A video asset clears the view at once, so the null check needs no wait.
        manager.setAdImage(view, new NativeAd.VideoAsset("file:/video"));
        assertNull(bitmap(view));
    }

    @Test
    public void rebindingAViewLeavesTheOtherViewsOnItsOldImage() throws InterruptedException {
        NativeAd ad = load();
        final ImageView rebound = new ImageView(activity);
        final ImageView other = new ImageView(activity);
        final ResourceLoaderRegistry loaders = ResourceLoaderRegistry.getInstance();
        // Built only as a key to look up in the registry's map; containsKey finds the cover's
        // entry only if equal assets give equal resources.
        final ImageResource cover = AdTypeRegistry.getInstance().createImageResource(ad.getCover());
        CountDownLatch decoding = new CountDownLatch(1);
        // Puts a task on the loaders' executor that blocks until the latch is counted down, so the
        // decodes wait until all three bindings are made.
        loaders.executor.submit(() -> {
            decoding.await();
            return null;
        });

        manager.setAdImage(rebound, ad.getIcon());
        manager.setAdImage(other, ad.getIcon());
        // Rebinds the first view to the cover while the icon is still undecoded, and the icon must
        // not overwrite this view when it finishes.
        manager.setAdImage(rebound, ad.getCover());
        waitFor(() -> {
            // Read under the map's lock, because other threads write it.
            synchronized (loaders.listenersByResource) {
                return loaders.listenersByResource.containsKey(cover);
            }
        });
        // The cover's request is now registered, so releasing the executor lets both images finish
        // in either order.
        decoding.countDown();

        waitFor(() -> bitmap(rebound) != null && bitmap(other) != null);
        // The rebound view shows the cover, 16 wide, and the other view keeps the icon, 8 wide.
        assertEquals(16, bitmap(rebound).getWidth());
        assertEquals(8, bitmap(other).getWidth());
    }

    @Test
    public void aCollectedViewDoesNotKeepTheOthersWaiting() throws InterruptedException {
        NativeAd ad = load();
        final ImageView live = new ImageView(activity);

        // Holding the cache's lock keeps the icon from being reported cached until the first view
        // is gone.
        synchronized (ImageResourceCache.getInstance()) {
            // The helper holds the only strong reference to its view, so the view can be collected
            // once the helper returns.
            WeakReference<ImageView> collected = setAdImageOnANewView(ad.getIcon());
            manager.setAdImage(live, ad.getIcon());
            // System.gc is only a request, so it is retried up to 50 times with a short sleep
            // until the weak reference clears.
            for (int i = 0; i < 50 && collected.get() != null; i++) {
                System.gc();
                Thread.sleep(10);
            }
            assertNull(collected.get());
        }

        // Once the lock is released, the live view still gets its icon, even though the other view
        // waiting for it is gone.
        waitFor(() -> bitmap(live) != null);
    }

    /**
     * A separate method, so that no local of the test keeps the view reachable.
     */
    private WeakReference<ImageView> setAdImageOnANewView(AdComponent.AdAsset asset) {
        ImageView view = new ImageView(activity);
        manager.setAdImage(view, asset);
        return new WeakReference<>(view);
    }

    @Test
    public void dismissDestroysTheAdAndTheGroupFinishesAfterItsLast() throws InterruptedException {
        NativeAd ad = load();
        // A second ad built into the same group, so the group has two ads to dismiss.
        NativeAd other = new NativeAd(new com.facebook.ads.NativeAd(activity, "native-placement"), ad.adGroup);

        manager.dismiss(ad);
        assertTrue(ad.destroyed);
        // Dismissing one ad destroys it but leaves the group open while another of its ads
        // remains.
        assertFalse(ad.adGroup.finished);

        manager.dismiss(other);
        assertTrue(ad.adGroup.finished);
    }

    @Test
    public void failedImagesDegradeTheAd() throws InterruptedException {
        // getResource gives file paths here, so the files can be moved; this works only while the
        // resources are plain files rather than entries in an archive.
        File icon = new File(com.facebook.ads.NativeAd.class.getResource("icon.png").getPath());
        File cover = new File(com.facebook.ads.NativeAd.class.getResource("cover.png").getPath());
        File iconAside = new File(icon.getPath() + ".aside");
        File coverAside = new File(cover.getPath() + ".aside");
        // Moving the placeholder images aside makes fetching the icon and cover fail.
        assertTrue(icon.renameTo(iconAside) && cover.renameTo(coverAside));
        try {
            NativeAd ad = load();
            // A failed cover is dropped and a failed icon becomes a transparent image asset;
            // binding that asset shows a 1-pixel-wide bitmap without waiting.
            assertNull(ad.getCover());
            assertTrue(((NativeAd.ImageAsset) ad.getIcon()).transparent);

            ImageView view = new ImageView(activity);
            manager.setAdImage(view, ad.getIcon());
            assertEquals(1, bitmap(view).getWidth());
        } finally {
            // Put back in finally, so later tests find the images even when an assert fails.
            iconAside.renameTo(icon);
            coverAside.renameTo(cover);
        }
    }
}
