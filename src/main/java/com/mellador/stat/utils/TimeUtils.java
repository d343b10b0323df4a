package com.mellador.stat.utils;

import android.os.SystemClock;

/**
 * Wall time calibrated by the stats server's clock; 0 while no server time has been seen.
 */
public class TimeUtils {
    private static long serverTimeMs;
    private static long serverElapsedMs;

    public static synchronized void calibrate(long serverMillis) {
        serverTimeMs = serverMillis;
        serverElapsedMs = SystemClock.elapsedRealtime();
    }

    public static synchronized long getTimeMillis() {
        if (serverTimeMs == 0) {
            return 0;
        }
        // Adds monotonic elapsed time: server 1,000,000 at elapsed 5,000 reads 1,003,000 at
        // elapsed 8,000.
        return serverTimeMs + SystemClock.elapsedRealtime() - serverElapsedMs;
    }
}
