/*
 * Singleton listing which native ad image types are preloaded (all of them) and making image
 * resources for assets. createImageResource turns an asset into a SizedImageResource whose type
 * string is the lower-case enum name. register then makes the matching subfolder of the image
 * cache, so downloads have a folder to land in.
 */
package unnamed;

import java.io.File;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The kinds of native ad image that the SDK preloads, and the image resources made for them.
 */
final class AdTypeRegistry {

    enum AdType {
        ICON, COVER_IMAGE, COVER_VIDEO, AD_CHOICES_ICON;

        static AdType[] getAll() {
            return values();
        }
    }

    private static final AdTypeRegistry instance = new AdTypeRegistry();

    private final Set<AdType> enabled = EnumSet.allOf(AdType.class);

    static AdTypeRegistry getInstance() {
        return instance;
    }

    static String getImageType(AdType type) {
        // Locale.US keeps the lower-casing the same on every device locale. For example,
        // COVER_IMAGE becomes "cover_image", the folder name in the cache.
        return type.name().toLowerCase(Locale.US);
    }

    boolean isEnabled(AdType type) {
        return enabled.contains(type);
    }

    SizedImageResource createImageResource(AdComponent.AdAsset asset) {
        SizedImageResource resource = new SizedImageResource(asset.getUrl());
        resource.imageType = getImageType(asset.type);
        register(resource);
        return resource;
    }

    /**
     * Makes the cache's folder for the resource's type.
     */
    void register(ImageResource resource) {
        // mkdirs also creates the cache's root folder if it is missing; its result is ignored, so
        // an existing folder is fine.
        new File(ImageResourceCache.directory(), resource.imageType).mkdirs();
    }
}
