package com.mellador.stat.utils;

import android.content.Context;

/**
 * The application context the stats SDK works in.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context c) {
        // Keeps the application context when there is one, else the given context; null clears it.
        context = c == null || c.getApplicationContext() == null ? c : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
