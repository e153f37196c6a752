/*
 * Base of what the SDK hands the app to display. AdAsset pairs an image URL with its ad type and a
 * size that stays null until code in the package sets it.
 */
package unnamed;

/**
 * Something of an ad that the SDK hands to the app to display.
 */
public abstract class AdComponent {

    /**
     * A part of an ad shown from an image: its URL and, once known, its size in pixels.
     */
    public static class AdAsset {
        final AdTypeRegistry.AdType type;
        final String url;
        /**
         * Null until known; the fields are package-private, so only SDK code fills them in.
         */
        Integer width = null;
        Integer height = null;

        AdAsset(AdTypeRegistry.AdType type, String url) {
            this.type = type;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }
    }
}
