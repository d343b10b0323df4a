// Stand-in for the Tencent Klevin ad SDK (not the real SDK): a reward ad that fills unless its position id is
// negative (the project parses ids as longs, so "nofill..." ids cannot reach this SDK) and, once shown, covers
// the resumed activity for AdStandIn.PLAY_MS; no networking.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;
import adstandin.ForegroundActivity;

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

    /** An ad shows once; a second show, or one without a resumed activity, gets onAdError. */
    public void show() {
        Activity activity = ForegroundActivity.of(null);
        if (shown || activity == null) {
            AdStandIn.post(() -> listener.onAdError(3001, shown ? "ad already shown" : "no activity to show on"));
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(activity, "Klevin reward ad");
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
