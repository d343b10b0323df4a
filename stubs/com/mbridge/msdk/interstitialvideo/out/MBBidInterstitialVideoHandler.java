// Stand-in for the Mintegral ad SDK (not the real SDK): interstitial video won by a bid; loads only with a bid token for its unit.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;

import adstandin.AdStandIn;

public class MBBidInterstitialVideoHandler {
    private final String unitId;
    private final MBInterstitialVideoHandler video;
    private InterstitialVideoListener listener;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        this.video = new MBInterstitialVideoHandler(context, placementId, unitId);
    }

    public void playVideoMute(int mute) {
        video.playVideoMute(mute);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
        video.setInterstitialVideoListener(listener);
    }

    /** The stand-in's BidManager issues tokens of the form "unitId:nonce". */
    public void loadFromBid(String bidToken) {
        if (bidToken != null && bidToken.startsWith(unitId + ":")) {
            video.load();
        } else {
            AdStandIn.post(() -> listener.onVideoLoadFail(new MBridgeIds(), "bid token is invalid"));
        }
    }

    public boolean isBidReady() {
        return video.isReady();
    }

    public void showFromBid() {
        video.show();
    }
}
