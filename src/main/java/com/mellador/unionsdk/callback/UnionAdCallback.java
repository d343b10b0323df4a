package com.mellador.unionsdk.callback;

/**
 * Java-side receiver of the ad events, registered with UnionSdkUtils.registerCallback instead of
 * the engine messages. Utils.callback calls the method named by the AdEventType value.
 */
public interface UnionAdCallback {
    /**
     * Called by method name, so a renamed method no longer matches its AdEventType value.
     */
    void onInitFinish();

    void onSplashShow();

    void onSplashClose();

    void onSplashFail();

    void onInterstitialShow();

    void onInterstitialClose();

    void onInterstitialFail();

    void onRewardVideoShow();

    void onRewardVideoClose();

    void onRewardVideoReward();

    void onRewardVideoSkip();

    void onRewardVideoFail();

    void onFeedRenderSuccess();

    void onFeedRenderFail();

    void onFeedFail();
}
