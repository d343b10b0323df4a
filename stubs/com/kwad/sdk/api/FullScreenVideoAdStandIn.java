// Stand-in for the Kuaishou ad SDK (not the real SDK): a full-screen video that plays once for PLAY_MS.
package com.kwad.sdk.api;

import android.app.Activity;

final class FullScreenVideoAdStandIn extends VideoAdStandIn implements KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        play(activity, "full-screen video", () -> listener.onAdClicked(), () -> listener.onVideoPlayStart(),
                () -> listener.onVideoPlayEnd(), () -> listener.onPageDismiss());
    }
}
