package com.mellador.net.http;

/**
 * Client settings: debug logs every request and its outcome.
 */
public class NetConfig {
    /**
     * Volatile so a change from any thread reaches request workers.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        NetConfig.debug = debug;
    }

    static boolean isDebug() {
        return debug;
    }
}
