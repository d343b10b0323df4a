// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): a reward video that plays once for PLAY_MS, then grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

final class RewardVideoAdStandIn extends VideoAdStandIn implements TTRewardVideoAd {
    private final String rewardName;
    private final int rewardAmount;
    private RewardAdInteractionListener listener;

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
        play(activity, "reward video", () -> listener.onAdVideoBarClick(), () -> listener.onAdShow(), () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
        }, () -> listener.onAdClose());
    }
}
