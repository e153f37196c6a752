/*
 * Loads native ads from the network SDK and holds each request back until its images are cached,
 * then hands the ads to the app's listener on the main thread; it also binds ImageViews to image
 * resources for display. load registers a NativeAdRequest under a fresh AdPlacement, and when
 * onNativeAdLoaded is called for that placement, the request is filed in pendingAdsByResource
 * under every image not yet cached. The resource listener built in the constructor removes a
 * resource's pending set when it caches or fails, and it calls notifyAdLoaded for each request
 * that then appears under no key. setAdImage queues views in imageViewsByResource; once the
 * resource caches, they move to resourceByImageView and subscribe to ResourceLoaderRegistry, whose
 * onResourceLoaded callback sets the bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class NativeAdManager
        implements AdEventListener.AdEventCallback,
        ResourceLoaderRegistry.ResourceLoadListener {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile NativeAdManager instance = null;

    // Global collaborators
    private SdkConfig config = SdkConfig.getInstance();
    private SdkEnvironment environment = SdkEnvironment.getInstance();
    private AdTypeRegistry adTypeRegistry = AdTypeRegistry.getInstance();

    /**
     * Holds one request per placement. The entry is removed on delivery or on failure, so a later
     * callback for the same placement finds nothing and returns.
     */
    private final Map<AdPlacement, NativeAdRequest> requestsByPlacement = new HashMap<>();
    /**
     * Requests still waiting for an image, keyed by the cache's canonical resource. A request is
     * ready only when it is listed under no key at all.
     */
    private final Map<ImageResource, Set<NativeAdRequest>> pendingAdsByResource = new HashMap<>();
    /**
     * Views that asked for a resource before it was cached. They are held through weak references
     * so that a discarded view is not kept alive, and cleanupEmptyEntries prunes the cleared
     * references.
     */
    private final Map<ImageResource, List<WeakReference<ImageView>>> imageViewsByResource = new HashMap<>();
    /**
     * Each view's current binding while it waits for its bitmap. The weak keys let a collected
     * view drop out, and a view maps to at most one resource, so rebinding it replaces the old
     * entry.
     */
    private final Map<ImageView, ImageResource> resourceByImageView = new WeakHashMap<>();

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds the single resource listener that is given to every ImageResource this manager
     * creates; it drives the pending-request and view bookkeeping when a resource caches or fails.
     */
    public NativeAdManager() {
        resourceListener = new ImageResource.ImageResourceListener() {
            @Override
            public void onResourceFailed(ImageResource resource) {
                // A failed image does not fail the ad. The matching asset is dropped, or, for an
                // icon, marked transparent so that setAdImage draws a placeholder, and the
                // requests are then checked for readiness exactly as on success.
                try {
                    synchronized (imageViewsByResource) {
                        // Views waiting on the failed resource are forgotten; setAdImage already
                        // cleared their bitmap.
                        imageViewsByResource.remove(resource);
                    }

                    synchronized (pendingAdsByResource) {
                        Set<NativeAdRequest> pendingAds = pendingAdsByResource.remove(resource);

                        if (pendingAds != null) {
                            for (NativeAdRequest request : pendingAds) {
                                // findFailedAssets returns the ads with any asset whose URL equals
                                // the resource's URL. Each of the four checks below then tests one
                                // asset type, so one URL shared by the icon and the cover clears
                                // both.
                                for (NativeAd ad : findFailedAssets(request, resource)) {
                                    if (isCoverFailed(resource, ad)) {
                                        Logger.warn("Failed to download cover for '%s' from '%s'. Removing cover from ad.", ad.getTitle(), ad.getSource());
                                        ad.coverImage = null;
                                    }
                                    if (isIconFailed(resource, ad)) {
                                        Logger.warn("Failed to download icon for '%s' from '%s'. Replacing by a transparent pixel.", ad.getTitle(), ad.getSource());
                                        ((NativeAd.ImageAsset) ad.getIcon()).transparent = true;
                                    }
                                    if (isVideoCoverFailed(resource, ad)) {
                                        Logger.warn("Failed to download video cover for '%s' from '%s'. Removing cover from ad.", ad.getTitle(), ad.getSource());
                                        ad.videoCover = null;
                                    }
                                    if (isAdChoicesFailed(resource, ad)) {
                                        Logger.warn("Failed to download ad choices icon for '%s' from '%s'. Will not display it for ad.", ad.getTitle(), ad.getSource());
                                        ad.adChoicesIcon = null;
                                    }
                                }
                            }

                            // Runs after the set was removed, so a request whose last pending
                            // image was this one is delivered even though that image failed.
                            notifyAdsReady(pendingAds);
                        }
                    }
                } catch (Throwable e) {
                    Logger.error("AdinCubeNative#OnResourceCacheListener.onResourceCached", e);
                    ErrorReporter.report("AdinCubeNative#OnResourceCacheListener.onResourceCached", AdFormat.NATIVE, e);
                }
            }

            @Override
            public void onResourceCached(final ImageResource resource) {
                try {
                    // Resource was cached (or loaded) for an ad. Now all views asking for this
                    // resource must be notified.

                    synchronized (pendingAdsByResource) {
                        // Removing the whole set before notifyAdsReady is what lets isNotPending
                        // see these requests as no longer waiting on this resource.
                        Set<NativeAdRequest> pendingAds = pendingAdsByResource.remove(resource);

                        if (pendingAds != null) {
                            for (NativeAdRequest request : pendingAds) {
                                List<NativeAd> ads = request.getAds(false);

                                for (NativeAd ad : ads) {
                                    // Copies the measured size onto whichever of the icon and
                                    // cover has this URL; applyResourceToAsset skips every other
                                    // asset.
                                    applyResourceToAsset(resource, (NativeAd.ImageAsset) ad.getIcon());
                                    applyResourceToAsset(resource, (NativeAd.ImageAsset) ad.getCover());
                                }
                            }

                            notifyAdsReady(pendingAds);
                        }
                    }

                    // Runs after the pending lock is released, because binding views touches only
                    // the view maps and the registry.
                    applyPendingImageViews(resource);
                    // Prunes views and requests that went away while the resource was loading.
                    cleanupEmptyEntries();
                } catch (Throwable e) {
                    Logger.error("AdinCubeNative#OnResourceCacheListener.onResourceCached", e);
                    ErrorReporter.report("AdinCubeNative#OnResourceCacheListener.onResourceCached", AdFormat.NATIVE, e);
                }
            }

            // Delivers each request that no other resource still holds. For example, if a request
            // has an icon and a cover and the cover caches first, the request is still listed
            // under the icon key, so nothing happens; when the icon caches, the request is
            // delivered.
            private void notifyAdsReady(Set<NativeAdRequest> requests) {
                synchronized (pendingAdsByResource) {
                    for (NativeAdRequest request : requests) {
                        if (isNotPending(request)) {
                            // Last pending image for the ad resolved

                            notifyAdLoaded(request);
                        }
                    }
                }
            }

            // Only a SizedImageResource carries dimensions, and only the asset with the same URL
            // takes them. A null asset, meaning the ad has no such image, is ignored.
            private static void applyResourceToAsset(ImageResource resource, NativeAd.ImageAsset imageAsset) {
                if (imageAsset == null) return;
                if (!(resource instanceof SizedImageResource)) return;
                if (!imageAsset.getUrl().equals(resource.url)) return;

                SizedImageResource sizedResource = (SizedImageResource) resource;
                imageAsset.width = sizedResource.width;
                imageAsset.height = sizedResource.height;
            }

            // Rebinds each waiting view to this resource. Any earlier binding of the view is
            // removed, and its resource's load loses this manager once no other view waits on
            // it. This manager is subscribed to the resource's load, and then the waiting list is
            // dropped.
            private void applyPendingImageViews(ImageResource resource) {
                synchronized (imageViewsByResource) {
                    // At this point, resource load will not fail. It is cached now.

                    List<WeakReference<ImageView>> imageViewsRefs = imageViewsByResource.get(resource);

                    if (imageViewsRefs == null) return;

                    for (WeakReference<ImageView> imageViewRef : imageViewsRefs) {
                        ImageView imageView = imageViewRef.get();

                        if (imageView == null) { // View was garbage collected
                            continue;
                        }

                        synchronized (resourceByImageView) {
                            ResourceLoaderRegistry resourceLoaderRegistry = ResourceLoaderRegistry.getInstance();
                            // Drops this view's previous binding. The old resource's registry
                            // entry loses this manager only when no other view still maps to that
                            // resource, so other views showing it still get its bitmap, and an
                            // empty listener set is removed entirely.
                            ImageResource removedResource = resourceByImageView.remove(imageView);
                            boolean removeListener = removedResource != null;
                            boolean oldResourceStillBound = resourceByImageView.containsValue(removedResource);

                            if (removeListener && !oldResourceStillBound) {
                                synchronized (resourceLoaderRegistry.listenersByResource) {
                                    Set<ResourceLoaderRegistry.ResourceLoadListener> listeners = resourceLoaderRegistry.listenersByResource.get(removedResource);

                                    if (listeners != null) {
                                        listeners.remove(NativeAdManager.this);
                                        if (listeners.isEmpty()) {
                                            resourceLoaderRegistry.listenersByResource.remove(removedResource);
                                        }
                                    }
                                }
                            }

                            synchronized (resourceLoaderRegistry.listenersByResource) {
                                Set<ResourceLoaderRegistry.ResourceLoadListener> listeners = resourceLoaderRegistry.listenersByResource.get(resource);

                                // The first listener for a resource starts a load task on the
                                // registry's executor; later views only join the set, so a single
                                // load serves all of them.
                                if (listeners == null) {
                                    listeners = new HashSet<>();
                                    resourceLoaderRegistry.listenersByResource.put(resource, listeners);

                                    // Start loading the resource.

                                    resourceLoaderRegistry.executor.submit(resourceLoaderRegistry.new ResourceLoadTask(resource));
                                }

                                listeners.add(NativeAdManager.this);
                            }

                            // The binding is recorded last; onResourceLoaded later finds the view
                            // by matching this exact resource instance.
                            resourceByImageView.put(imageView, resource);
                        }
                    }

                    // The waiting list is dropped once every live view has been rebound.
                    imageViewsByResource.remove(resource);
                }
            }

            // Scans every pending set, so the cost grows with the number of pending resources. It
            // runs only from notifyAdsReady, under the pendingAdsByResource lock.
            private boolean isNotPending(NativeAdRequest request) {
                for (Set<NativeAdRequest> requests : pendingAdsByResource.values()) {
                    if (requests.contains(request)) {
                        return false;
                    }
                }

                return true;
            }

            // An SdkError from getAds ends the scan and returns the ads found so far, which may be
            // none.
            private static List<NativeAd> findFailedAssets(NativeAdRequest request, ImageResource resource) {
                List<NativeAd> failedAds = new ArrayList<>();
                try {
                    for (NativeAd ad : request.getAds(false)) {
                        if (isIconFailed(resource, ad) ||
                                isCoverFailed(resource, ad) ||
                                isVideoCoverFailed(resource, ad) ||
                                isAdChoicesFailed(resource, ad)) {
                            failedAds.add(ad);
                        }
                    }
                } catch (SdkError ignored) {
                }

                return failedAds;
            }

            // Each of the four checks below compares the resource URL with one asset's URL; a null
            // asset never matches.
            private static boolean isCoverFailed(ImageResource resource, NativeAd ad) {
                return ad.getCover() != null && resource.url.equals(ad.getCover().getUrl());
            }

            private static boolean isIconFailed(ImageResource resource, NativeAd ad) {
                return ad.getIcon() != null && resource.url.equals(ad.getIcon().getUrl());
            }

            private static boolean isVideoCoverFailed(ImageResource resource, NativeAd ad) {
                return ad.getVideoCover() != null && resource.url.equals(ad.getVideoCover().url);
            }

            private static boolean isAdChoicesFailed(ImageResource resource, NativeAd ad) {
                return ad.adChoicesIcon != null && resource.url.equals(ad.adChoicesIcon.url);
            }
        };
    }

    /**
     * What the app hears of a native load, on the main thread.
     */
    public interface Listener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdFailed(SdkError error);
    }

    /**
     * Asks the network for a native ad under a new placement. The listener gets the ad once its
     * images are cached, or the error.
     */
    public final void load(Context context, Listener listener) {
        // The placement wraps the app listener and keys this request. A failure before the network
        // call goes to a new AdEventListener on the same placement.
        AdPlacement placement = new AdPlacement(listener);
        try {
            ContextHelper.prepare(context);
            SdkGuard.ensureInitialized();

            // The event listener is built with this manager as its callback, and the error handler
            // below forwards the network's success or failure to it.
            AdEventListener eventListener = new AdEventListener(placement, this);
            final NativeAdRequest request = new NativeAdRequest(eventListener);
            synchronized (requestsByPlacement) {
                // The request is registered before loadAd, so that it is in the map when
                // onNativeAdLoaded is called for this placement.
                requestsByPlacement.put(placement, request);
            }

            final AdErrorHandler errorHandler = new AdErrorHandler(new AdData(AdFormat.NATIVE, environment.placementId));
            errorHandler.listener = eventListener;
            final com.facebook.ads.NativeAd networkAd = new com.facebook.ads.NativeAd(context, environment.placementId);
            networkAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The wrapped ad is added to the request before the success is signalled, so
                    // the request already holds it when the loaded callback reads its ads.
                    request.ads.add(new NativeAd(networkAd, new AdGroup()));
                    errorHandler.notifyLoaded();
                }

                @Override
                public void onError(AdError error) {
                    errorHandler.reportAdError(error);
                }
            });
            networkAd.loadAd();
        } catch (SdkError error) {
            // An SdkError from prepare, the init check or the SDK setup is logged and passed to
            // the placement's listener.
            handleSdkError(error, new AdEventListener(placement, this));
        }
    }

    /**
     * Logs the error, then forwards it to the listener. A throwable from either step is logged and
     * reported instead of thrown, so callers do not see it.
     */
    private static void handleSdkError(SdkError error, AdEventListener eventListener) {
        try {
            error.logError();

            if (eventListener != null) {
                eventListener.onError(error);
            }
        } catch (Throwable e) {
            Logger.error("AdinCubeNative.printSdkError", e);
            ErrorReporter.report("AdinCubeNative.printSdkError", e);
        }
    }

    @Override
    public final void onNativeAdLoaded(AdPlacement placement) {
        if (placement == null) {
            return;
        }

        SdkError error = null;
        try {
            // A missing entry means the request was already delivered or cancelled.
            NativeAdRequest adRequest = requestsByPlacement.get(placement);

            if (adRequest == null) {
                return;
            }

            // If any asset type is disabled, notify immediately without loading images.

            AdTypeRegistry registry = AdTypeRegistry.getInstance();
            boolean shouldLoadImages = true;

            for (AdTypeRegistry.AdType adType : AdTypeRegistry.AdType.getAll()) {
                if (!registry.isEnabled(adType)) {
                    shouldLoadImages = false;
                    break;
                }
            }

            if (!shouldLoadImages) {
                notifyAdLoaded(adRequest);
                return;
            }

            // For example, an ad with an uncached icon and a cached cover gives a count of 1, so
            // delivery waits for the icon, while tryLoadAsset copies the cached cover's size at
            // once.
            int loadingRequests = 0; // When reaches zero, load completes
            for (final NativeAd ad : adRequest.getAds(false)) {
                // Load icon

                if (ad.getIcon() != null && adTypeRegistry.isEnabled(AdTypeRegistry.AdType.ICON)) {
                    boolean loading = tryLoadAsset(ad.getIcon(), adRequest);

                    if (loading) {
                        loadingRequests++;
                    }
                }

                // Load cover

                if (ad.getCover() != null && adTypeRegistry.isEnabled(AdTypeRegistry.AdType.COVER_IMAGE)) {
                    boolean loading = tryLoadAsset(ad.getCover(), adRequest);

                    if (loading) {
                        loadingRequests++;
                    }
                }

                // Load video cover

                if (ad.getVideoCover() != null && adTypeRegistry.isEnabled(AdTypeRegistry.AdType.COVER_VIDEO)) {
                    NativeAd.VideoAsset videoCover = ad.getVideoCover();
                    // The video cover's overlay is registered directly; unlike tryLoadAsset,
                    // nothing is copied when it is already cached.
                    ImageResource videoOverlay = adTypeRegistry.createImageResource(videoCover);
                    videoOverlay.listener = resourceListener;
                    boolean loading = registerPendingAd(videoOverlay, adRequest);

                    if (loading) {
                        loadingRequests++;
                    }
                }

                // Download ad choices icon

                if (ad.adChoicesIcon != null && ad.adChoicesIcon.isAvailable()) {
                    NativeAd.AdChoicesAsset choicesAsset = ad.adChoicesIcon;
                    ImageResource icon = new ImageResource(choicesAsset.url);
                    icon.imageType = AdTypeRegistry.getImageType(AdTypeRegistry.AdType.AD_CHOICES_ICON);
                    adTypeRegistry.register(icon);

                    icon.listener = resourceListener;
                    boolean loading = registerPendingAd(icon, adRequest);

                    if (loading) {
                        loadingRequests++;
                    }
                }
            }

            if (loadingRequests == 0) {
                // No images required

                notifyAdLoaded(adRequest);
            }
        } catch (SdkError sdkError) {
            error = sdkError;
        } catch (Throwable e) {
            error = new UnexpectedError(e);

            ErrorReporter.report("AdinCubeNative.onNativeAdLoadedListener", AdFormat.NATIVE, e);
        }

        if (error != null) {
            // Drops the request from requestsByPlacement and from every pending set, so later resource
            // callbacks do not notify it.
            removeListenerAndCancel(placement);

            handleSdkError(error, new AdEventListener(placement, this));
        }
    }

    /**
     * Cancels the request before reporting, so no later image callback can deliver it after the
     * failure.
     */
    @Override
    public final void onNativeAdFailed(AdPlacement placement, SdkError error) {
        removeListenerAndCancel(placement);
        handleSdkError(error, new AdEventListener(placement, this));
    }


    /**
     * @return true, if image is going to be loaded and load listener is attached, false if no load
     * listener was registered.
     */
    private boolean tryLoadAsset(AdComponent.AdAsset asset, NativeAdRequest request) {
        SizedImageResource resource = adTypeRegistry.createImageResource(asset);
        resource.listener = resourceListener;
        boolean loading = registerPendingAd(resource, request);

        if (!loading) {
            // This means this resource is cached already.

            NativeAd.ImageAsset imageAsset = (NativeAd.ImageAsset) asset;
            // The cached resource's size is used only when the network gave no width or height;
            // dimensions the network supplied are kept.
            if (asset.getWidth() == null || asset.getHeight() == null) {
                imageAsset.width = resource.width;
                imageAsset.height = resource.height;
            }

            return false;
        }

        return true;
    }

    /**
     * @return true if we need to wait for resource to be loaded to notify that the ad is ready,
     * false if resource was cached and it is immediately ready to be displayed.
     */
    private boolean registerPendingAd(ImageResource resource, NativeAdRequest request) {
        ImageResourceCache resourceCache = ImageResourceCache.getInstance();

        if (!resourceCache.isCached(resource)) {
            synchronized (pendingAdsByResource) {
                // Keys by the cache's canonical instance, so two requests asking for the same
                // image share one entry and one callback.
                ImageResource canonicalResource = resourceCache.getCanonical(resource);
                Set<NativeAdRequest> ads = pendingAdsByResource.get(canonicalResource);

                if (ads == null) {
                    ads = new HashSet<>();
                    pendingAdsByResource.put(canonicalResource, ads);
                }

                // A set, so a request with two assets on one resource is counted twice in
                // loadingRequests but stored once. That is harmless, because the count is only
                // compared with zero, and a single callback then frees the request.
                ads.add(request);

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Removing the request from requestsByPlacement before delivery ties delivery to the single entry for
     * that placement.
     */
    private void notifyAdLoaded(NativeAdRequest request) {
        AdEventListener adListener = request.listener;

        SdkError error = null;
        try {
            NativeAdRequest adRequest;
            synchronized (requestsByPlacement) {
                adRequest = requestsByPlacement.remove(adListener.placement);
            }

            List<NativeAd> result = adRequest.getAds(true);

            if (!result.isEmpty()) {
                // The app receives its own list, copied on this thread before the post.
                List<NativeAd> resultCopy = new ArrayList<>(result);

                // Posted to the main thread, matching what the Listener promises.
                MainThreadDispatcher.postForPlacement(adListener.placement, new AdLoadedNotification(adListener, resultCopy));
            }
        } catch (SdkError sdkError) {
            error = sdkError;
        } catch (Throwable e) {
            error = new UnexpectedError(e);

            ErrorReporter.report("AdinCubeNative.notifyNativeAdLoaded", AdFormat.NATIVE, e);
        }

        if (error != null) {
            handleSdkError(error, adListener);
        }
    }

    /**
     * Displays the image of the given asset in the view.
     */
    public final void setAdImage(ImageView imageView, AdComponent.AdAsset asset) {
        try {
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                postSetAdImage(imageView, asset);
                return;
            }

            Logger.info("AdinCube.Native.setImageBitmap()");

            if (imageView == null)
                return;

            if (asset == null || !(asset instanceof NativeAd.ImageAsset)) {
                imageView.setImageBitmap(null); // ignore assets not of ImageType
                return;
            }

            if (((NativeAd.ImageAsset) asset).transparent) {
                showPlaceholderBitmap(imageView, asset);

                return;
            }

            ContextHelper.prepare(imageView.getContext());
            imageView.setImageBitmap(null); // Avoid showing in case it was set previously

            synchronized (imageViewsByResource) {
                ImageResource resource = adTypeRegistry.createImageResource(asset);
                resource.listener = resourceListener;
                // Using the canonical instance puts every view for the same image into one list.
                resource = ImageResourceCache.getInstance().getCanonical(resource);

                List<WeakReference<ImageView>> knownImageViews = imageViewsByResource.get(resource);

                if (knownImageViews == null) {
                    knownImageViews = new ArrayList<>();

                    imageViewsByResource.put(resource, knownImageViews);
                }

                knownImageViews.add(new WeakReference<>(imageView));
            }

            // Prunes views that were collected in the meantime.
            cleanupEmptyEntries();
        } catch (Throwable e) {
            Logger.error("AdinCube.Native.setImageBitmap", e);
            ErrorReporter.report("AdinCube.Native.setImageBitmap", AdFormat.NATIVE, e);
        }
    }

    /**
     * Missing dimensions default to 1, so an icon without a size becomes a 1x1 fully transparent
     * ALPHA_8 bitmap.
     */
    private static void showPlaceholderBitmap(ImageView imageView, AdComponent.AdAsset asset) {
        int width = asset.getWidth() != null ? asset.getWidth() : 1;
        int height = asset.getHeight() != null ? asset.getHeight() : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        imageView.setImageBitmap(bitmap);
    }

    private void postSetAdImage(final ImageView imageView, final AdComponent.AdAsset asset) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                setAdImage(imageView, asset);
            }
        });
    }

    /**
     * Wraps destroyAd, logging and reporting any throwable instead of letting it propagate.
     */
    public final void dismiss(AdComponent ad) {
        try {
            Logger.info("AdinCube.Native.dismiss()");
            destroyAd(ad);
        } catch (Throwable e) {
            Logger.error("AdinCube.Native.dismiss", e);
            ErrorReporter.report("AdinCube.Native.dismiss", AdFormat.NATIVE, e);
        }
    }

    public final void destroyAd(AdComponent ad) {
        if (ad == null) return;
        if (!(ad instanceof NativeAd)) return;

        try {
            NativeAd nativeAd = (NativeAd) ad;

            // An ad that is already destroyed returns before the thread check, so a repeat call
            // from a background thread posts nothing.
            if (nativeAd.destroyed) {
                return;
            }

            // Off the main thread, the whole teardown is reposted through dismiss, which reenters
            // this method on the main thread.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                postDestroyAd(ad);
                return;
            }

            nativeAd.adGroup.removeAd(ad);

            // The group is finished only when every other ad in it is destroyed. The check skips
            // this ad by identity, so its own flag does not matter.
            if (allOtherAdsDestroyed(nativeAd.adGroup, nativeAd)) {
                nativeAd.adGroup.finish();
            }

            nativeAd.releaseResources();

            cleanupEmptyEntries();
        } catch (Throwable e) {
            Logger.error("AdinCube.Native.internalDestroy", e);
            ErrorReporter.report("AdinCube.Native.internalDestroy", AdFormat.NATIVE, e);
        }
    }

    /**
     * Stops at the first ad that is still live; an empty group counts as all destroyed. For
     * example, with a group of a and b, destroying a while b is live returns false.
     */
    private static boolean allOtherAdsDestroyed(AdGroup adGroup, NativeAd ad) {
        boolean othersDestroyed = true;
        Iterator<NativeAd> it = adGroup.getAds().iterator();
        while (othersDestroyed && it.hasNext()) {
            NativeAd next = it.next();
            if (next != ad) {
                othersDestroyed &= next.destroyed;
            }
        }

        return othersDestroyed;
    }

    private void postDestroyAd(final AdComponent ad) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                dismiss(ad);
            }
        });
    }

    /**
     * Runs two passes, each under its own map's lock: cleared view references are dropped, then
     * requests whose listener reports inactive are dropped. A key left with nothing waiting has
     * its resource released to ImageResourceCache, and the key is removed.
     */
    private void cleanupEmptyEntries() {
        ImageResourceCache resourceCache = ImageResourceCache.getInstance();

        synchronized (imageViewsByResource) {
            Iterator<Map.Entry<ImageResource, List<WeakReference<ImageView>>>> it = imageViewsByResource.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ImageResource, List<WeakReference<ImageView>>> entry = it.next();

                List<WeakReference<ImageView>> imageViewRefs = entry.getValue();

                Iterator<WeakReference<ImageView>> refsIterator = imageViewRefs.iterator();
                while (refsIterator.hasNext()) {
                    WeakReference<ImageView> next = refsIterator.next();
                    if (next.get() == null) {
                        refsIterator.remove();
                    }
                }

                if (imageViewRefs.isEmpty()) {
                    resourceCache.release(entry.getKey());
                    it.remove();
                }
            }
        }

        synchronized (pendingAdsByResource) {
            Iterator<Map.Entry<ImageResource, Set<NativeAdRequest>>> it = pendingAdsByResource.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<ImageResource, Set<NativeAdRequest>> entry = it.next();

                Set<NativeAdRequest> adRequests = entry.getValue();
                Iterator<NativeAdRequest> adsIterator = adRequests.iterator();
                while (adsIterator.hasNext()) {
                    boolean alive = adsIterator.next().listener.isActive();
                    if (!alive) {
                        adsIterator.remove();
                    }
                }

                if (adRequests.isEmpty()) {
                    resourceCache.release(entry.getKey());
                    it.remove();
                }
            }
        }
    }

    /**
     * Takes the request out of requestsByPlacement, unregisters its event listener, and removes it
     * from every pending set. A placement that was already delivered or cancelled has no request,
     * so nothing happens.
     */
    private void removeListenerAndCancel(AdPlacement placement) {
        if (placement == null) return;

        try {
            NativeAdRequest adRequest;

            synchronized (requestsByPlacement) {
                adRequest = requestsByPlacement.remove(placement);
            }
            if (adRequest != null) {
                adRequest.listener.unregister();
                removeAdFromPending(adRequest);
            }
        } catch (Throwable e) {
            Logger.error("AdinCubeNative.removeEventListenerAndCancelAllResources", e);
            ErrorReporter.report("AdinCubeNative.removeEventListenerAndCancelAllResources", AdFormat.NATIVE, e);
        }
    }

    private void removeAdFromPending(NativeAdRequest adRequest) {
        ImageResourceCache resourceCache = ImageResourceCache.getInstance();

        synchronized (pendingAdsByResource) {
            Iterator<Map.Entry<ImageResource, Set<NativeAdRequest>>> it = pendingAdsByResource.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<ImageResource, Set<NativeAdRequest>> entry = it.next();

                // A resource whose set becomes empty here is released and its key removed, exactly
                // as in cleanupEmptyEntries.
                if (entry.getValue() != null && entry.getValue().remove(adRequest)) {
                    if (entry.getValue().isEmpty()) {
                        resourceCache.release(entry.getKey());
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Set once in the constructor and attached to every ImageResource that this manager creates.
     */
    private ImageResource.ImageResourceListener resourceListener;

    @Override
    public final void onResourceLoaded(ImageResource resource, Bitmap bitmap) {
        try {
            synchronized (resourceByImageView) {
                Iterator<Map.Entry<ImageView, ImageResource>> iterator = resourceByImageView.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<ImageView, ImageResource> requested = iterator.next();

                    // Compared by identity, so only the instance stored by applyPendingImageViews
                    // matches.
                    if (requested.getValue() == resource) {
                        ImageView imageView = requested.getKey();

                        try {
                            imageView.setImageBitmap(bitmap);
                        } catch (Throwable e) {
                            Logger.error("AdinCubeNative.setImageBitmap", e);
                            ErrorReporter.report("AdinCubeNative.setImageBitmap", AdFormat.NATIVE, e);
                        }

                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("AdinCubeNative.onResourceLoaded", e);
            ErrorReporter.report("AdinCubeNative.onResourceLoaded", AdFormat.NATIVE, e);
        }
    }

    @Override
    public final void onResourceLoadFailed(Throwable error) {
        Logger.error("AdinCubeNative.onResourceLoadFailed", error);
        ErrorReporter.report("AdinCubeNative.onResourceLoadFailed", AdFormat.NATIVE, error);
    }
}
