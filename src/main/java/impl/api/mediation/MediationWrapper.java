/*
 * Registry and contract for the game's ad categories. start parses a setup text into one
 * AudienceNetworkWrapper per named category and stores it in a static map keyed by category.
 * Callers then look wrappers up with get or containsWrapper and drive them through the abstract
 * full-screen and banner methods. readRawText loads such setup text from a raw resource. Each
 * start adds or replaces entries, and nothing here removes them.
 */
package impl.api.mediation;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * One ad category of the game, served through the mediation. start registers a wrapper for each
 * category that the setup text names; a category left out has none.
 */
public abstract class MediationWrapper {

    public enum CATEGORY {INTER, REWARD, BANNER, LOADING_BANNER}

    /**
     * What the game hears of an ad. Every callback comes on the main thread.
     */
    public interface MediationListener {
        void onAdLoaded();

        void onRewarded(Object reward);

        void onAdFailed(String error);

        void onAdOpened();

        void onAdClosed();

        void onAdClicked();
    }

    /**
     * One wrapper per category, shared by all callers and not synchronized.
     */
    private static final Map<CATEGORY, MediationWrapper> wrappers = new EnumMap<>(CATEGORY.class);

    public static boolean containsWrapper(CATEGORY category) {
        return wrappers.containsKey(category);
    }

    public static MediationWrapper get(CATEGORY category) {
        // Null for a category that start did not register.
        return wrappers.get(category);
    }

    /**
     * The setup text has one line a category: its name and the network's placement id, e.g.
     * "INTER 1234_5678".
     */
    public static void start(Activity activity, String setup) {
        // Lines are split on "\n" only, and trim also strips a trailing "\r". Lines without
        // exactly two words, e.g. blank lines, are skipped.
        for (String line : setup.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2) {
                // valueOf throws IllegalArgumentException for an unknown name such as "BANNERS",
                // which aborts the remaining lines. A repeated category replaces the earlier
                // wrapper.
                CATEGORY category = CATEGORY.valueOf(words[0]);
                wrappers.put(category, new AudienceNetworkWrapper(category, words[1]));
            }
        }
    }

    public static String readRawText(Context context, int id) {
        // try-with-resources closes the stream. The whole resource is read into memory and decoded
        // as UTF-8, and an IOException is rethrown unchecked.
        try (InputStream in = context.getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Full-screen ads (INTER, REWARD). The timeout is the caller's; nothing here times out.

    public abstract void fetch(Context context, long timeout, MediationListener listener);

    public abstract void fetchAndShow(Activity activity, long timeout, MediationListener listener);

    public abstract void display(Activity activity, long timeout, MediationListener listener);

    public abstract boolean isReady();

    // Banners (BANNER, LOADING_BANNER). gravity: 0 top left, 1 top right, 2 bottom right, 3 bottom
    // left, 4 center. Place and size are the banner view's pixels on screen, 0 while none shows.

    public abstract void loadBanner(Activity activity, long timeout, MediationListener listener, int gravity);

    public abstract void loadBannerAndShow(Activity activity, long timeout, MediationListener listener, int gravity);

    public abstract void showBanner(Activity activity, long timeout, MediationListener listener, int gravity);

    public abstract void hideBanner(Activity activity);

    public abstract int getBannerX(Activity activity);

    public abstract int getBannerY(Activity activity);

    public abstract int getBannerWidth(Activity activity);

    public abstract int getBannerHeight(Activity activity);
}
