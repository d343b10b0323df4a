package com.mellador.unionsdk.utils;

/**
 * Ad events sent to the game through Utils.callback. Each value is the name of the game's callback
 * function (and of the matching UnionAdCallback method).
 */
public class AdEventType {
    /**
     * Each value is sent as a method name, so it must equal the game's callback function name and
     * the UnionAdCallback method name exactly. Changing a value stops that event from reaching the
     * game.
     */
    public static final String INIT_FINISH = "onInitFinish";

    public static final String SPLASH_SHOW = "onSplashShow";
    public static final String SPLASH_CLOSE = "onSplashClose";
    public static final String SPLASH_FAIL = "onSplashFail";

    public static final String INTERSTITIAL_SHOW = "onInterstitialShow";
    public static final String INTERSTITIAL_CLOSE = "onInterstitialClose";
    public static final String INTERSTITIAL_FAIL = "onInterstitialFail";

    public static final String REWARD_VIDEO_SHOW = "onRewardVideoShow";
    public static final String REWARD_VIDEO_CLOSE = "onRewardVideoClose";
    // The reward was earned (the video played through or the network verified it).
    public static final String REWARD_VIDEO_REWARD = "onRewardVideoReward";
    public static final String REWARD_VIDEO_SKIP = "onRewardVideoSkip";
    public static final String REWARD_VIDEO_FAIL = "onRewardVideoFail";

    public static final String FEED_RENDER_SUCCESS = "onFeedRenderSuccess";
    public static final String FEED_RENDER_FAIL = "onFeedRenderFail";
    public static final String FEED_FAIL = "onFeedFail";
}
