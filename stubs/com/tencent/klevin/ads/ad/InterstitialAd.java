// Stand-in for the Tencent Klevin ad SDK (not the real SDK): an interstitial that fills unless its position id
// is negative (the project parses ids as longs, so "nofill..." ids cannot reach this SDK) and, once shown, covers
// the app for AdStandIn.PLAY_MS; no networking.
package com.tencent.klevin.ads.ad;

import android.view.View;

import adstandin.AdStandIn;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener listener) {
        AdStandIn.post(() -> {
            boolean noFill = request.posId < 0;
            AdStandIn.log("Klevin", "interstitial " + request.posId + " (count=" + request.adCount + ")"
                    + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                listener.onAdLoadError(2001, "no ad fill");
                return;
            }
            listener.onAdLoaded(new InterstitialAd());
        });
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** An ad shows once; a second show gets onAdError. */
    public void show() {
        if (shown) {
            AdStandIn.post(() -> listener.onAdError(3001, "ad already shown"));
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(null, "Klevin interstitial");
        view.setOnClickListener(v -> AdStandIn.post(listener::onAdClick));
        AdStandIn.post(listener::onAdShow);
        AdStandIn.postDelayed(() -> {
            AdStandIn.remove(view);
            listener.onAdClosed();
        }, AdStandIn.PLAY_MS);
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
