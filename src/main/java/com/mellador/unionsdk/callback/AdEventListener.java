package com.mellador.unionsdk.callback;

/**
 * An ad network adapter: it loads, shows, hides and removes the ads of the positions it serves.
 */
public interface AdEventListener extends AdLoader {
    void hideBanner();

    void showFeed(AdStateListener listener, String posId, int x, int y, String posName);

    void showRewardVideoAd(AdStateListener listener, String posId, String posName);

    void showInterstitialAd(AdStateListener listener, String posId, String posName);

    void hideFeed();

    /**
     * With destroy set, the ad is destroyed, so the next show takes a new one; otherwise it is only
     * hidden. removeFeed does the same for the feed.
     */
    void removeBanner(String posId, String posName, boolean destroy);

    void showBanner(AdStateListener listener, String posId, String posName);

    void showSplash(AdStateListener listener, String posId, String posName);

    void removeFeed(String posId, String posName, boolean destroy);
}
