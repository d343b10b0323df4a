// Stand-in for the InMobi SDK's native video ad (not the real SDK): the source ad's request with the video's assets.
package com.inmobi.ads;

public class NativeVideoAd extends NativeAd {

    /** The project's code reads only the asset JSON back; the video's other values are not kept. */
    NativeVideoAd(NativeAd src, String assetJson, String mediaUrl, String duration, String clickThroughUrl,
            String trackersJson, String extra) {
        super(src.requestKey, assetJson);
    }
}
