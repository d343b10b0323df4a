package com.mellador.unionsdk.callback;

/**
 * Listener for ad lifecycle events, extending the loader so one object can both load ads and
 * receive their events.
 */
public interface AdEventListener extends AdLoader {
    void onStart();

    void showFeed(AdStateListener listener, String placement, int currentPlatform, int currentPlatformId, String currentPlatformName);

    void showRewardVideoAd(AdStateListener listener, String placement, String currentPlatformName);

    void showInterstitialAd(AdStateListener listener, String placement, String currentPlatformName);

    void hideFeed();

    /**
     * The finish flag tells whether this event ends the ad flow for the placement.
     */
    void onAdEvent(String adPosition, String placement, boolean finish);

    void showBanner(AdStateListener listener, String placement, String currentPlatformName);

    void setSplashListener(AdStateListener listener, String placement, String currentPlatformName);

    void onAdAction(String action, String name, boolean finish);
}
