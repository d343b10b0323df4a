/*
 * Static logging switch: while enabled, logError writes to Android's error log under the fixed
 * UnionSdk tag, folding the caller's tag into the message.
 */
package com.mellador.common.utils;

import android.util.Log;

public class UnionLog {

    private static String tag = "UnionSdk";
    private static boolean enabled = true;

    public static LogCallback callback;

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String tag, String msg) {
        try {
            if (isEnabled()) {
                // All entries share one logcat tag, e.g. tag Net and msg timeout log "tag : Net,
                // msg : timeout".
                Log.e(UnionLog.tag, "tag : " + tag + ", msg : " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LogCallback {
        void onLog(String message);
    }
}
