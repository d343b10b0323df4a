package com.mellador.unionsdk.callback;

/**
 * Listener for ad lifecycle events, extending the loader so one object can both load ads and
 * receive their events.
 */
public interface AdEventListener extends AdLoader {
    void onStart();

    void onAdShow2(AdStateListener listener, String placement, int currentPlatform, int currentPlatformId, String currentPlatformName);

    void onAdLoaded2(AdStateListener listener, String placement, String currentPlatformName);

    void onAdError2(AdStateListener listener, String placement, String currentPlatformName);

    void onStop();

    /**
     * The finish flag tells whether this event ends the ad flow for the placement.
     */
    void onAdEvent(String adPosition, String placement, boolean finish);

    void onAdClicked2(AdStateListener listener, String placement, String currentPlatformName);

    void onAdFinish(AdStateListener listener, String placement, String currentPlatformName);

    void onAdAction(String action, String name, boolean finish);
}
