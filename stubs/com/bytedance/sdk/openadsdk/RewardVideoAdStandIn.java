// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): a reward video that plays once for PLAY_MS, then grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

final class RewardVideoAdStandIn implements TTRewardVideoAd {
    private final String rewardName;
    private final int rewardAmount;
    private RewardAdInteractionListener listener;
    private boolean shown;

    RewardVideoAdStandIn(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        // The stand-in's ads download nothing.
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (shown || activity == null) {
            AdStandIn.log("CSJ", shown ? "reward video already shown" : "no activity to show on");
            return;
        }
        shown = true;
        View view = AdStandIn.showFullScreen(activity, "CSJ reward video");
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        listener.onAdShow();
        AdStandIn.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
            AdStandIn.remove(view);
            listener.onAdClose();
        }, AdStandIn.PLAY_MS);
    }
}
