// Stand-in for the Mintegral ad SDK (not the real SDK): reward video won by a bid; loads only with a bid token for its unit.
package com.mbridge.msdk.out;

import android.content.Context;

import adstandin.AdStandIn;

public class MBBidRewardVideoHandler {
    private final String unitId;
    private final MBRewardVideoHandler video;
    private RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        this.video = new MBRewardVideoHandler(context, placementId, unitId);
    }

    public void playVideoMute(int mute) {
        video.playVideoMute(mute);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
        video.setRewardVideoListener(listener);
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

    public void showFromBid(String rewardId) {
        video.show(rewardId);
    }
}
