// Stand-in for the Unity engine's UnityPlayer (not the real engine): the current game activity, and
// UnitySendMessage, which logs each message the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * This stub only logs, unlike Unity, which calls the method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + method + ", \"" + message + "\")");
    }
}
