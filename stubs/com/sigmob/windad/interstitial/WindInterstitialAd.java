// Stand-in for the Sigmob ad SDK (not the real SDK): an interstitial that fills unless its placement id starts
// with "nofill" and, once shown, covers the activity for AdStandIn.PLAY_MS; no networking.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

import adstandin.AdStandIn;

/**
 * Both Activity arguments and show's options are ignored, and onInterstitialAdPreLoadFail never
 * fires; a show before a load, or a second show, gets onInterstitialAdPlayError on a later post.
 */
public class WindInterstitialAd {
    private final String placementId;
    private WindInterstitialAdListener listener;
    private boolean loaded;
    private boolean shown;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            boolean noFill = AdStandIn.noFill(placementId);
            AdStandIn.log("Sigmob", "interstitial " + placementId + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                listener.onInterstitialAdLoadError(new WindAdError(600100, "no ad fill"), placementId);
                return;
            }
            loaded = true;
            listener.onInterstitialAdLoadSuccess(placementId);
            listener.onInterstitialAdPreLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!isReady()) {
            AdStandIn.post(() -> listener.onInterstitialAdPlayError(new WindAdError(600102, "ad not ready"),
                    placementId));
            return;
        }
        shown = true;
        AdStandIn.playPosted(activity, "Sigmob interstitial", () -> listener.onInterstitialAdClicked(placementId),
                () -> listener.onInterstitialAdPlayStart(placementId),
                () -> listener.onInterstitialAdPlayEnd(placementId),
                () -> listener.onInterstitialAdClosed(placementId));
    }
}
