// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): a full-screen video that plays once for PLAY_MS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

final class FullScreenVideoAdStandIn extends VideoAdStandIn implements TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        play(activity, "full-screen video", () -> listener.onAdVideoBarClick(), () -> listener.onAdShow(),
                () -> listener.onVideoComplete(), () -> listener.onAdClose());
    }
}
