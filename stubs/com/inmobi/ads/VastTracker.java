// Stand-in for the InMobi SDK's VAST ad tracker (not the real SDK): keeps the latest video ad per cache key.
package com.inmobi.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VastTracker {
    private static final VastTracker INSTANCE = new VastTracker();
    private static final Map<String, NativeAd> ADS = new ConcurrentHashMap<>();

    public static VastTracker getInstance() {
        return INSTANCE;
    }

    /** Returns how many kept records were updated: 1 when the key was known, else 0. */
    public static long updateAd(NativeAd ad) {
        return ADS.put(ad.getCacheKey(), ad) == null ? 0 : 1;
    }
}
