// Stand-in for the Tencent Klevin ad SDK (not the real SDK): an interstitial that fills unless its position id
// is negative (the project parses ids as longs, so "nofill..." ids cannot reach this SDK) and, once shown, covers
// the app for AdStandIn.PLAY_MS; no networking.
package com.tencent.klevin.ads.ad;

public class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAdListener listener;

    private InterstitialAd() {
    }

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener listener) {
        loadAd("interstitial " + request.posId + " (count=" + request.adCount + ")", request.posId,
                (code, message) -> listener.onAdLoadError(code, message),
                () -> listener.onAdLoaded(new InterstitialAd()));
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** An ad shows once; a second show gets onAdError. */
    public void show() {
        play("Klevin interstitial", (code, message) -> listener.onAdError(code, message), () -> listener.onAdClick(),
                () -> listener.onAdShow(), () -> { }, () -> listener.onAdClosed());
    }

    public interface InterstitialAdLoadListener {
        void onAdLoaded(Object ad);

        void onAdLoadError(int code, String message);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String message);
    }
}
