/*
 * Singleton that decodes cached images into bitmaps for waiting listeners. Listeners are grouped
 * per resource in listenersByResource, guarded by that map's lock. A ResourceLoadTask on the
 * single background executor decodes the file from ImageResourceCache, removes the whole listener
 * set at once and calls every listener on the main thread. Listeners added after the removal wait
 * for another task.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes cached images for their listeners. A resource's listeners wait in one set, which its
 * load task takes away when it is done.
 */
final class ResourceLoaderRegistry {

    interface ResourceLoadListener {
        void onResourceLoaded(ImageResource resource, Bitmap bitmap);

        void onResourceLoadFailed(Throwable error);
    }

    private static final ResourceLoaderRegistry instance = new ResourceLoaderRegistry();

    /**
     * Guarded by synchronizing on the map itself, as the task does.
     */
    final Map<ImageResource, Set<ResourceLoadListener>> listenersByResource = new HashMap<>();
    /**
     * One thread, so decodes run one at a time.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    static ResourceLoaderRegistry getInstance() {
        return instance;
    }

    /**
     * Decodes the resource's cached file, then tells its listeners on the main thread.
     */
    final class ResourceLoadTask implements Runnable {

        private final ImageResource resource;

        ResourceLoadTask(ImageResource resource) {
            this.resource = resource;
        }

        @Override
        public void run() {
            // Decoding runs before the listeners are taken. A null bitmap, from a missing file or
            // one that is not an image, still reaches them as onResourceLoadFailed.
            final Bitmap bitmap = BitmapFactory.decodeFile(ImageResourceCache.getInstance().file(resource).getPath());
            final Set<ResourceLoadListener> listeners;
            synchronized (listenersByResource) {
                // Removing the set hands every listener to this task alone; a second task for the
                // same resource finds null and stops.
                listeners = listenersByResource.remove(resource);
            }
            // With no waiting listeners, the decoded bitmap is dropped.
            if (listeners == null) return;

            // The set is iterated after it has left the map, outside the lock.
            MainThreadDispatcher.post(() -> {
                for (ResourceLoadListener listener : listeners) {
                    if (bitmap != null) {
                        listener.onResourceLoaded(resource, bitmap);
                    } else {
                        listener.onResourceLoadFailed(new IOException("Cannot decode " + resource.url));
                    }
                }
            });
        }
    }
}
