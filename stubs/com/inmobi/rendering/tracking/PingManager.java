// Stand-in for the InMobi SDK's tracker pinger (not the real SDK): pings are logged, nothing goes out.
package com.inmobi.rendering.tracking;

import java.util.Map;

import adstandin.AdStandIn;

public final class PingManager {
    private static final PingManager INSTANCE = new PingManager();

    public static PingManager getInstance() {
        return INSTANCE;
    }

    public void ping(String url, Map<String, String> pingOptions) {
        AdStandIn.log("InMobi", "ping " + url);
    }
}
