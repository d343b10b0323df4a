// Stand-in for the InMobi SDK's ad builder and ad cache (not the real SDK): builds video ads from their asset JSON.
package com.inmobi.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdHelper {
    private static final Map<String, NativeAd> CACHE = new ConcurrentHashMap<>();

    private AdHelper() {
    }

    public static boolean hasAd(String cacheKey) {
        return CACHE.containsKey(cacheKey);
    }

    public static NativeAd getAd(String cacheKey) {
        return CACHE.get(cacheKey);
    }

    /**
     * An ad with a video asset becomes a video ad (null when the video is unusable); any other ad is
     * kept as it is. A built ad is cached.
     */
    public static NativeAd buildAd(NativeAd ad, AdContext adContext) throws JSONException {
        NativeAd built = ad;
        JSONArray assets = new JSONArray(ad.assetJson);
        for (int i = 0; i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            JSONObject video = asset.has("assetType") ? new NativeVideoParser().findVideoObject(asset) : null;
            if (video != null && video.length() > 0) {
                built = NativeVideoParser.parseNativeVideo(ad, adContext, video);
                break;
            }
        }
        if (built != null) {
            CACHE.put(built.getCacheKey(), built);
        }
        return built;
    }
}
