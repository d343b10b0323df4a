// Stand-in for the Mintegral ad SDK (not the real SDK): reward video; fills unless the unit id starts with "nofill", plays once for PLAY_MS.
package com.mbridge.msdk.out;

import android.content.Context;

import adstandin.AdStandIn;

public class MBRewardVideoHandler {
    private final Context context;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    /**
     * The placement id is dropped in this stub and only the unit id decides fill, while the real
     * Mintegral SDK sends both ids with its ad request.
     */
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void playVideoMute(int mute) {
        // The stand-in's video has no sound.
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(unitId)) {
                listener.onVideoLoadFail(new MBridgeIds(), "EXCEPTION_RETURN_EMPTY");
                return;
            }
            ready = true;
            listener.onLoadSuccess(new MBridgeIds());
            listener.onVideoLoadSuccess(new MBridgeIds());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail(new MBridgeIds(), "no ads available can show");
            return;
        }
        ready = false;
        AdStandIn.play(context, "Mintegral reward video", () -> listener.onVideoAdClicked(new MBridgeIds()),
                () -> listener.onAdShow(new MBridgeIds()), () -> {
                    listener.onVideoComplete(new MBridgeIds());
                    listener.onEndcardShow(new MBridgeIds());
                }, () -> listener.onAdClose(new MBridgeIds(), new RewardInfo()));
    }
}
