// Stand-in for the Sigmob ad SDK (not the real SDK): a rewarded video that fills unless its placement id starts
// with "nofill" and, once shown, covers the activity for AdStandIn.PLAY_MS; no networking.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

import adstandin.AdStandIn;

/**
 * The Activity arguments and show's options are ignored, and onVideoAdPreLoadFail never fires;
 * onVideoAdClosed always passes a complete WindRewardInfo, where the real SDK reports whether the
 * video was watched through.
 */
public class WindRewardedVideoAd {
    private final String placementId;
    private WindRewardedVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            boolean noFill = AdStandIn.noFill(placementId);
            AdStandIn.log("Sigmob", "reward video " + placementId + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                listener.onVideoAdLoadError(new WindAdError(600100, "no ad fill"), placementId);
                return;
            }
            loaded = true;
            listener.onVideoAdLoadSuccess(placementId);
            listener.onVideoAdPreLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!isReady()) {
            AdStandIn.post(() -> listener.onVideoAdPlayError(new WindAdError(600102, "ad not ready"), placementId));
            return;
        }
        shown = true;
        AdStandIn.playPosted(activity, "Sigmob reward video", () -> listener.onVideoAdClicked(placementId),
                () -> listener.onVideoAdPlayStart(placementId), () -> listener.onVideoAdPlayEnd(placementId),
                () -> listener.onVideoAdClosed(new WindRewardInfo(true), placementId));
    }
}
