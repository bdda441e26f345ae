// Stand-in for the Unity engine's player view (the engine is not rebuilt): an empty FrameLayout
// that logs, under tag "Unity", each call the activity hands on and each message Unity would get.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        log(obj + "." + method + "(" + arg + ")");
    }

    private static boolean log(String what) {
        Log.d("Unity", what);
        return true;
    }

    public Bundle getSettings() { return settings; }
    public void pause() { log("pause"); }
    public void resume() { log("resume"); }
    public void quit() { log("quit"); }
    public void configurationChanged(Configuration config) { log("configurationChanged " + config.orientation); }
    public void windowFocusChanged(boolean hasFocus) { log("windowFocusChanged " + hasFocus); }
    public boolean injectEvent(InputEvent event) { return log("injectEvent " + event); }
}
