// Stand-in for the Tencent Klevin ad SDK (not the real SDK): a reward ad that fills unless its position id is
// negative (the project parses ids as longs, so "nofill..." ids cannot reach this SDK) and, once shown, covers
// the app for AdStandIn.PLAY_MS; no networking.
package com.tencent.klevin.ads.ad;

public class RewardAd extends FullScreenAdStandIn {
    private RewardAdListener listener;

    private RewardAd() {
    }

    public static void load(RewardAdRequest request, RewardAdLoadListener listener) {
        loadAd("reward ad " + request.posId + " (autoMute=" + request.autoMute + ", count=" + request.adCount + ")",
                request.posId, (code, message) -> listener.onAdLoadError(code, message), () -> {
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
        play("Klevin reward ad", (code, message) -> listener.onAdError(code, message), () -> listener.onAdClick(),
                () -> listener.onAdShow(), () -> {
                    listener.onVideoComplete();
                    listener.onReward();
                }, () -> listener.onAdClosed());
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
