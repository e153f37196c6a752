/*
 * Feeds an AdErrorHandler one load success and four network errors, and checks that its
 * ErrorListener hears them in order. Each error is typed by its code and carries the AdData the
 * handler was made with.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.facebook.ads.AdError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdErrorHandlerTest {

    @Test
    public void networkAnswersReachTheListenerTyped() {
        final List<String> heard = new ArrayList<>();
        AdErrorHandler handler = new AdErrorHandler(new AdData(AdFormat.REWARDED, "placement"));
        handler.listener = new ErrorListener() {
            @Override
            public void onLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onError(NetworkAdError error) {
                heard.add(error.type + " " + error.getMessage() + " " + error.adData.placementId);
            }
        };

        handler.notifyLoaded();
        handler.reportAdError(new AdError(AdError.NETWORK_ERROR_CODE, "offline"));
        handler.reportAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        // The literal 1002 is the integration code; 2000 matches none of the three codes and comes
        // out UNKNOWN.
        handler.reportAdError(new AdError(1002, "bad placement"));
        handler.reportAdError(new AdError(2000, "server"));

        // Each message is the code, a dash and the network's text, and the placement comes from
        // the AdData: code 1000 with offline gives NETWORK 1000 - offline placement.
        assertEquals(List.of("loaded",
                "NETWORK 1000 - offline placement",
                "NO_MORE_INVENTORY 1001 - no fill placement",
                "INTEGRATION 1002 - bad placement placement",
                "UNKNOWN 2000 - server placement"), heard);
    }
}
