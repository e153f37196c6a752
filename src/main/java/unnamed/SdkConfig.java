/*
 * Keeps one shared copy of the environment's placement id. apply copies it afresh only when
 * forShow is false, so after a later init changes the id, a show still reads the id copied at the
 * latest fetch.
 */
package unnamed;

import android.content.Context;

/**
 * The configuration that loads use: a fetch takes the SDK's set-up as it is now, a show keeps the
 * one its ad was loaded with.
 */
final class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    /**
     * Null until the first apply with forShow false.
     */
    String placementId = null;

    static SdkConfig getInstance() {
        return instance;
    }

    static void apply(Context context, boolean forShow) {
        if (!forShow) {
            instance.refresh();
        }
    }

    void refresh() {
        placementId = SdkEnvironment.getInstance().placementId;
    }
}
