/*
 * Immutable pair of ad format and placement id, attached to errors such as NetworkAdError.
 */
package unnamed;

/**
 * Which ad an error or an answer of the network is about.
 */
public final class AdData {

    public final AdFormat format;
    public final String placementId;

    public AdData(AdFormat format, String placementId) {
        this.format = format;
        this.placementId = placementId;
    }
}
