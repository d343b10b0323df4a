package com.mellador.unionsdk.utils;

/**
 * Ad events sent to the game through Utils.callback. Each value is the name of the game's callback
 * function (and of the matching UnionAdCallback method). The networks name some events differently;
 * those names are kept as aliases with the value of the common spelling.
 */
public class AdEventType {
    public static final String INIT_FINISH = "onInitFinish";

    public static final String SPLASH_SHOW = "onSplashShow";
    public static final String SPLASH_SHOWN = SPLASH_SHOW;
    public static final String SPLASH_CLOSE = "onSplashClose";
    public static final String SPLASH_DISMISS = SPLASH_CLOSE;
    public static final String SPLASH_DISMISSED = SPLASH_CLOSE;
    public static final String SPLASH_FAIL = "onSplashFail";

    public static final String INTERSTITIAL_SHOW = "onInterstitialShow";
    public static final String INTERSTITIAL_SHOWN = INTERSTITIAL_SHOW;
    public static final String INTERSTITIAL_CLOSE = "onInterstitialClose";
    public static final String INTERSTITIAL_CLOSED = INTERSTITIAL_CLOSE;
    public static final String INTERSTITIAL_FAIL = "onInterstitialFail";

    public static final String REWARD_SHOW = "onRewardVideoShow";
    public static final String REWARD_VIDEO_SHOW = REWARD_SHOW;
    public static final String REWARD_VIDEO_SHOWN = REWARD_SHOW;
    public static final String REWARD_CLOSE = "onRewardVideoClose";
    public static final String REWARD_VIDEO_CLOSE = REWARD_CLOSE;
    public static final String REWARD_VIDEO_CLOSED = REWARD_CLOSE;
    // The reward was earned (the video played through or the network verified it).
    public static final String REWARD_DONE = "onRewardVideoReward";
    public static final String REWARD_VERIFY = REWARD_DONE;
    public static final String REWARD_COMPLETE = REWARD_DONE;
    public static final String REWARD_VIDEO_REWARD = REWARD_DONE;
    public static final String REWARD_VIDEO_REWARDED = REWARD_DONE;
    public static final String REWARD_VIDEO_COMPLETED = REWARD_DONE;
    public static final String REWARD_SKIP = "onRewardVideoSkip";
    public static final String REWARD_VIDEO_FAIL = "onRewardVideoFail";

    public static final String FEED_RENDER_SUCCESS = "onFeedRenderSuccess";
    public static final String FEED_RENDER_SUCCEEDED = FEED_RENDER_SUCCESS;
    public static final String FEED_RENDER_FAIL = "onFeedRenderFail";
    public static final String FEED_RENDER_FAILED = FEED_RENDER_FAIL;
    public static final String FEED_FAIL = "onFeedFail";
}
