/*
 * Wraps one com.facebook.ads native ad as the SDK's public ad. Title, source, icon, cover image
 * and AdChoices icon are copied from the network ad at construction, and the video cover stays
 * null here. Constructing it adds it to its AdGroup, so the group lists every ad made for it until
 * removeAd. releaseResources only marks the ad destroyed.
 */
package unnamed;

/**
 * A native ad of the network as the SDK hands it to the app: its texts and images, in the group
 * of the ads that one load brought.
 */
public class NativeAd extends AdComponent {

    public static class ImageAsset extends AdAsset {
        /** The image failed to download: the ad shows a transparent placeholder instead. */
        boolean transparent = false;

        ImageAsset(AdTypeRegistry.AdType type, String url) {
            super(type, url);
        }
    }

    public static class VideoAsset extends AdAsset {
        VideoAsset(String url) {
            super(AdTypeRegistry.AdType.COVER_VIDEO, url);
        }
    }

    public static class AdChoicesAsset extends AdAsset {
        AdChoicesAsset(String url) {
            super(AdTypeRegistry.AdType.AD_CHOICES_ICON, url);
        }

        /**
         * A null URL from the network ad marks the AdChoices icon as unavailable.
         */
        boolean isAvailable() {
            return url != null;
        }
    }

    private final String title;
    private final String source;
    private final ImageAsset icon;
    /**
     * Not final, unlike the icon, so package code can replace the cover asset after construction.
     */
    ImageAsset coverImage;
    VideoAsset videoCover = null;
    AdChoicesAsset adChoicesIcon;
    final AdGroup adGroup;
    boolean destroyed = false;

    NativeAd(com.facebook.ads.NativeAd networkAd, AdGroup adGroup) {
        title = networkAd.getTitle();
        source = networkAd.getSource();
        icon = new ImageAsset(AdTypeRegistry.AdType.ICON, networkAd.getIconUrl());
        coverImage = new ImageAsset(AdTypeRegistry.AdType.COVER_IMAGE, networkAd.getCoverUrl());
        adChoicesIcon = new AdChoicesAsset(networkAd.getAdChoicesIconUrl());
        this.adGroup = adGroup;
        // Registration happens in the constructor, so the ad is in its group before the
        // constructor returns.
        adGroup.getAds().add(this);
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public AdAsset getIcon() {
        return icon;
    }

    public AdAsset getCover() {
        return coverImage;
    }

    public VideoAsset getVideoCover() {
        return videoCover;
    }

    void releaseResources() {
        // Only flags the ad; it stays in its group.
        destroyed = true;
    }
}
