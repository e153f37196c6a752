/*
 * Identifies a cacheable image by URL plus type. equals and hashCode use both, so the cache can
 * merge duplicates, and the listener receives the cache outcome.
 */
package unnamed;

import java.util.Objects;

/**
 * An image that the SDK caches, known by its URL and type: equal resources share one cache entry.
 */
class ImageResource {

    interface ImageResourceListener {
        void onResourceCached(ImageResource resource);

        void onResourceFailed(ImageResource resource);
    }

    final String url;
    /**
     * Set after construction. It is part of equality, so changing it while the resource is a map
     * key would lose the entry.
     */
    String imageType = null;
    ImageResourceListener listener = null;

    ImageResource(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageResource && url.equals(((ImageResource) o).url)
                && Objects.equals(imageType, ((ImageResource) o).imageType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, imageType);
    }
}
