// Stand-in for the Kuaishou ad SDK (not the real SDK): a full-screen video that plays once for PLAY_MS.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

final class FullScreenVideoAdStandIn implements KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || activity == null) {
            AdStandIn.log("Kuaishou", shown ? "full-screen video already shown" : "no activity to show on");
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(activity, "Kuaishou full-screen video");
        view.setOnClickListener(v -> listener.onAdClicked());
        listener.onVideoPlayStart();
        AdStandIn.postDelayed(() -> {
            listener.onVideoPlayEnd();
            AdStandIn.remove(view);
            listener.onPageDismiss();
        }, AdStandIn.PLAY_MS);
    }
}
