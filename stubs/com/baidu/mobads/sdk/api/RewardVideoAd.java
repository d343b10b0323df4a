// Stand-in for the Baidu ad SDK (not the real SDK): a reward video that fills unless its ad place id starts with
// "nofill" and, once shown, covers the app for AdStandIn.PLAY_MS; no networking.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

public class RewardVideoAd {
    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            boolean noFill = AdStandIn.noFill(adPlaceId);
            AdStandIn.log("Baidu", "reward video " + adPlaceId + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                listener.onAdFailed("errorCode: 3040021, message: no ad fill");
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    /** Without a ready ad nothing is shown and no callback comes. */
    public void show() {
        if (!isReady()) {
            AdStandIn.log("Baidu", "reward video " + adPlaceId + " not shown: not ready");
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(context, "Baidu reward video");
        view.setOnClickListener(v -> AdStandIn.post(listener::onAdClick));
        AdStandIn.post(listener::onAdShow);
        AdStandIn.postDelayed(() -> {
            listener.playCompletion();
            AdStandIn.remove(view);
            listener.onAdClose(1f);
        }, AdStandIn.PLAY_MS);
    }

    public interface RewardVideoAdListener {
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
