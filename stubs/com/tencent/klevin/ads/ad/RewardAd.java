// Stand-in for the Tencent Klevin ad SDK (not the real SDK): a reward ad that fills unless its position id is
// negative (the project parses ids as longs, so "nofill..." ids cannot reach this SDK) and, once shown, covers
// the app for AdStandIn.PLAY_MS; no networking.
package com.tencent.klevin.ads.ad;

import android.view.View;

import adstandin.AdStandIn;

public class RewardAd {
    private RewardAdListener listener;
    private boolean shown;

    private RewardAd() {
    }

    public static void load(RewardAdRequest request, RewardAdLoadListener listener) {
        AdStandIn.post(() -> {
            boolean noFill = request.posId < 0;
            AdStandIn.log("Klevin", "reward ad " + request.posId + " (autoMute=" + request.autoMute + ", count="
                    + request.adCount + ")" + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                listener.onAdLoadError(2001, "no ad fill");
                return;
            }
            RewardAd ad = new RewardAd();
            listener.onAdLoaded(ad);
            listener.onVideoPrepared(ad);
        });
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** An ad shows once; a second show gets onAdError. */
    public void show() {
        if (shown) {
            AdStandIn.post(() -> listener.onAdError(3001, "ad already shown"));
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(null, "Klevin reward ad");
        view.setOnClickListener(v -> AdStandIn.post(listener::onAdClick));
        AdStandIn.post(listener::onAdShow);
        AdStandIn.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward();
            AdStandIn.remove(view);
            listener.onAdClosed();
        }, AdStandIn.PLAY_MS);
    }

    public interface RewardAdLoadListener {
        void onAdLoaded(Object ad);

        void onAdLoadError(int code, String message);

        void onVideoPrepared(RewardAd ad);
    }

    public interface RewardAdListener {
        void onAdShow();

        void onReward();

        void onAdSkip();

        void onVideoComplete();

        void onAdClosed();

        void onAdError(int code, String message);

        void onAdClick();
    }
}
