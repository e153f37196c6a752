// Stand-in for the ad network's (Audience Network's) native ad (see Ad): a title, a source and the
// URLs of the small placeholder images shipped beside this file.
package com.facebook.ads;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class NativeAd extends Ad {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getTitle() {
        return "Native ad for " + placementId;
    }

    public String getSource() {
        return "ad network stand-in";
    }

    public String getIconUrl() {
        return image("icon.png");
    }

    public String getCoverUrl() {
        return image("cover.png");
    }

    public String getAdChoicesIconUrl() {
        return image("adchoices.png");
    }

    private static String image(String name) {
        try {
            // Points at image files beside this class instead of at URLs the network serves with
            // each ad.
            return new URL(NativeAd.class.getResource("NativeAd.class"), name).toString();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
