// Stand-in for the Kuaishou ad SDK (not the real SDK): a reward video that plays once for PLAY_MS.
package com.kwad.sdk.api;

import android.app.Activity;

final class RewardVideoAdStandIn extends VideoAdStandIn implements KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        play(activity, "reward video", () -> listener.onAdClicked(), () -> listener.onVideoPlayStart(), () -> {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        }, () -> listener.onPageDismiss());
    }
}
