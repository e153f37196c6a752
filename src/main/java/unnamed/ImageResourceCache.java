/*
 * Singleton that downloads images into type folders under the app cache directory, names each file
 * by a UUID of its URL, and checks that the file decodes. getCanonical merges equal resources in a
 * map and submits each one not already caching to a single background thread. cache downloads to a
 * ".part" file, renames it into place and measures it. It then updates the shared sets under the
 * instance lock and calls the resource's listener from that background thread. Failed resources
 * are unregistered, so a later getCanonical tries them again.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images into the app's cache and measures them, then tells the resource's listener,
 * on its own thread, that the image is cached or failed.
 */
final class ImageResourceCache {

    private static final ImageResourceCache instance = new ImageResourceCache();

    /** Each registered resource, under itself: the first of equal resources is the canonical one. */
    private final Map<ImageResource, ImageResource> resources = new HashMap<>();
    /**
     * Resources with a task queued or running, which keeps a second getCanonical from queuing a
     * duplicate download.
     */
    private final Set<ImageResource> caching = new HashSet<>();
    /**
     * One thread runs the downloads one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static ImageResourceCache getInstance() {
        return instance;
    }

    static File directory() {
        // Needs ContextHelper.prepare to have run; with a null context this throws a
        // NullPointerException.
        return new File(ContextHelper.get().getCacheDir(), "sdk_images");
    }

    File file(ImageResource resource) {
        // nameUUIDFromBytes gives the same name for the same URL, so a file written in an earlier
        // run is found again; the type picks the subfolder.
        String name = UUID.nameUUIDFromBytes(resource.url.getBytes(StandardCharsets.UTF_8)).toString();
        return new File(new File(directory(), resource.imageType), name);
    }

    /**
     * True when the image is in the cache; a sized resource then gets its size.
     */
    boolean isCached(ImageResource resource) {
        File file = file(resource);
        // A file that exists but does not decode counts as not cached.
        return file.isFile() && measure(resource, file);
    }

    /**
     * Registers the resource, unless an equal one is registered already, and returns the one
     * registered. Unless it is being cached now, it is cached, or found cached, and its listener
     * told so.
     */
    synchronized ImageResource getCanonical(ImageResource resource) {
        ImageResource canonical = resources.get(resource);
        if (canonical == null) {
            resources.put(resource, resource);
            canonical = resource;
        }
        // add returns false while a task is queued or running, so equal requests share one
        // download. A later call for a resource not in flight queues a new task, which finds the
        // existing file and only measures it.
        if (caching.add(canonical)) {
            final ImageResource toCache = canonical;
            // The lambda captures the canonical instance, so the listener told is the canonical
            // resource's, not the argument's.
            executor.submit(() -> cache(toCache));
        }
        return canonical;
    }

    synchronized void release(ImageResource resource) {
        resources.remove(resource);
    }

    private void cache(ImageResource resource) {
        File file = file(resource);
        boolean cached = false;
        try {
            // An existing file is reused without downloading it again.
            if (!file.isFile()) {
                // Writing to a ".part" file and renaming it means a half-written download never
                // sits under the real name where isCached would find it.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(resource.url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                }
                // renameTo returns false rather than throwing, so a failed rename becomes an
                // IOException and shares the catch below.
                if (!part.renameTo(file)) {
                    throw new IOException("Cannot store " + file);
                }
            }
            cached = measure(resource, file);
            // The bytes did not decode as an image, so the file is removed and is not found again.
            if (!cached) {
                file.delete();
                Logger.warn("Failed to cache '%s': not an image", resource.url);
            }
        } catch (IOException e) {
            Logger.warn("Failed to cache '%s': %s", resource.url, e);
        }

        // Bookkeeping uses the same lock as getCanonical; the listener is called after the lock is
        // released.
        synchronized (this) {
            caching.remove(resource);
            if (!cached) {
                // Dropping a failed resource lets the next getCanonical register it and try again.
                resources.remove(resource);
            }
        }
        if (cached) {
            resource.listener.onResourceCached(resource);
        } else {
            resource.listener.onResourceFailed(resource);
        }
    }

    private static boolean measure(ImageResource resource, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height from the header without allocating the
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // When decoding fails, outWidth stays -1, so files that are not images are rejected here.
        if (options.outWidth <= 0) {
            return false;
        }
        if (resource instanceof SizedImageResource) {
            ((SizedImageResource) resource).width = options.outWidth;
            ((SizedImageResource) resource).height = options.outHeight;
        }
        return true;
    }
}
