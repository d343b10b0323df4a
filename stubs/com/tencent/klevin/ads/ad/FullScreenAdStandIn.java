// Stand-in for the Tencent Klevin ad SDK (not the real SDK): what its reward ad and interstitial share: a load that
// fills unless the position id is negative, and a show that works once and covers the app for AdStandIn.PLAY_MS.
package com.tencent.klevin.ads.ad;

import java.util.function.BiConsumer;

import adstandin.AdStandIn;

abstract class FullScreenAdStandIn {
    private boolean shown;

    /** Loads the ad logged as "what": a negative position id gets onError, another one onFilled. */
    static void loadAd(String what, long posId, BiConsumer<Integer, String> onError, Runnable onFilled) {
        AdStandIn.post(() -> {
            boolean noFill = posId < 0;
            AdStandIn.log("Klevin", what + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                onError.accept(2001, "no ad fill");
                return;
            }
            onFilled.run();
        });
    }

    /** Plays the ad with AdStandIn.playPosted; an ad shows once, a second show gets onError. */
    void play(String label, BiConsumer<Integer, String> onError, Runnable onClick, Runnable onShow, Runnable onEnd,
              Runnable onClose) {
        if (shown) {
            AdStandIn.post(() -> onError.accept(3001, "ad already shown"));
            return;
        }
        shown = true;
        AdStandIn.playPosted(null, label, onClick, onShow, onEnd, onClose);
    }
}
