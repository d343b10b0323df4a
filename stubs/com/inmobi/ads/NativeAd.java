// Stand-in for the InMobi SDK's native ad record (not the real SDK): its request key and asset JSON.
package com.inmobi.ads;

public class NativeAd {
    public final String requestKey;
    public final String assetJson;

    public NativeAd(String requestKey, String assetJson) {
        this.requestKey = requestKey;
        this.assetJson = assetJson;
    }

    /** A built ad is cached under the request that asked for it. */
    public String getCacheKey() {
        return requestKey;
    }
}
