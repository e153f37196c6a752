// Stand-in for the game engine's player view (Unity), which can't be had here: a plain view in one
// solid colour that records the calls the activity forwards to it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The names of the calls this view got, in order. */
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 40));
    }

    /**
     * These only record their name here, unlike Unity's player, which pauses, resumes or stops the
     * game engine.
     */
    public void quit() { calls.add("quit"); }
    public void pause() { calls.add("pause"); }
    public void resume() { calls.add("resume"); }
    public void start() { calls.add("start"); }
    public void stop() { calls.add("stop"); }
    public void lowMemory() { calls.add("lowMemory"); }
    public void configurationChanged(Configuration newConfig) { calls.add("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged " + hasFocus); }

    /** Takes every event: the engine would hand it to the game. */
    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
