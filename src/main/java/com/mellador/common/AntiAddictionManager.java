package com.mellador.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Anti-addiction and real-name flow; its handler runs that flow's work on the main thread.
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    private Handler handler;

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created lazily under the lock, so every caller shares one handler on the main looper.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
