// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): a full-screen video that plays once for PLAY_MS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

final class FullScreenVideoAdStandIn implements TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (shown || activity == null) {
            AdStandIn.log("CSJ", shown ? "full-screen video already shown" : "no activity to show on");
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(activity, "CSJ full-screen video");
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        listener.onAdShow();
        AdStandIn.postDelayed(() -> {
            listener.onVideoComplete();
            AdStandIn.remove(view);
            listener.onAdClose();
        }, AdStandIn.PLAY_MS);
    }
}
