package unnamed;

/**
 * Describes an ad group for the log.
 */
final class AdGroupDescriber {

    static String describe(AdGroup group) {
        return "native ad group with " + group.getAds().size() + " ads left" + (group.finished ? ", finished" : "");
    }
}
