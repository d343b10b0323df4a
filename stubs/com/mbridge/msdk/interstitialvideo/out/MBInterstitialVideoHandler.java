// Stand-in for the Mintegral ad SDK (not the real SDK): interstitial video; fills unless the unit id starts with "nofill", plays once for PLAY_MS.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import adstandin.AdStandIn;

public class MBInterstitialVideoHandler {
    private final Context context;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    /**
     * The placement id is dropped in this stub and only the unit id decides fill, while the real
     * Mintegral SDK sends both ids with its ad request.
     */
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void playVideoMute(int mute) {
        // The stand-in's video has no sound.
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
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

    public void show() {
        if (!ready) {
            listener.onShowFail(new MBridgeIds(), "no ads available can show");
            return;
        }
        ready = false;
        AdStandIn.play(context, "Mintegral interstitial video", () -> listener.onVideoAdClicked(new MBridgeIds()),
                () -> listener.onAdShow(new MBridgeIds()), () -> {
                    listener.onVideoComplete(new MBridgeIds());
                    listener.onEndcardShow(new MBridgeIds());
                }, () -> listener.onAdClose(new MBridgeIds(), new RewardInfo()));
    }
}
