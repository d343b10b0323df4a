// Stand-in for the Baidu ad SDK (not the real SDK): a full-screen video that fills unless its ad place id starts with
// "nofill" and, once shown, covers the app for AdStandIn.PLAY_MS; no networking.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import adstandin.AdStandIn;

public class FullScreenVideoAd extends VideoAdStandIn {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        super(context, adPlaceId, "full-screen video");
        this.listener = listener;
    }

    @Override
    void failed(String reason) {
        listener.onAdFailed(reason);
    }

    @Override
    void filled() {
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    @Override
    void play(Context context, String label) {
        AdStandIn.playPosted(context, label, () -> listener.onAdClick(), () -> listener.onAdShow(),
                () -> listener.playCompletion(), () -> listener.onAdClose(1f));
    }

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdLoaded();

        void onAdSkip(float playScale);
    }
}
