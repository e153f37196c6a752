/*
 * An ImageResource whose pixel width and height stay null until the caching code sets them.
 */
package unnamed;

/**
 * An image resource that gets its size in pixels once it is cached.
 */
class SizedImageResource extends ImageResource {

    Integer width = null;
    Integer height = null;

    SizedImageResource(String url) {
        super(url);
    }
}
