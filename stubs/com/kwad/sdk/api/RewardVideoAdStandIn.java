// Stand-in for the Kuaishou ad SDK (not the real SDK): a reward video that plays once for PLAY_MS.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

final class RewardVideoAdStandIn implements KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || activity == null) {
            AdStandIn.log("Kuaishou", shown ? "reward video already shown" : "no activity to show on");
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(activity, "Kuaishou reward video");
        view.setOnClickListener(v -> listener.onAdClicked());
        listener.onVideoPlayStart();
        AdStandIn.postDelayed(() -> {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            AdStandIn.remove(view);
            listener.onPageDismiss();
        }, AdStandIn.PLAY_MS);
    }
}
