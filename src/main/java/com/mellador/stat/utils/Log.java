package com.mellador.stat.utils;

/**
 * Logs under the stats SDK's own tag.
 */
public class Log {
    private static final String TAG = "StatSdk";

    /**
     * Every message goes at error level.
     */
    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
