// Stand-in for the app-events service under the name the app calls it by: a(Context) gives a logger
// whose a(String) records the event; b(String) records the push token.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class g {

    public static final List<String> events = new ArrayList<>();
    public static String pushToken;

    public static g a(Context context) {
        return new g();
    }

    public void a(String event) {
        Log.i("AppEvents", "event " + event);
        events.add(event);
    }

    public static void b(String token) {
        Log.i("AppEvents", "push token " + token);
        pushToken = token;
    }
}
