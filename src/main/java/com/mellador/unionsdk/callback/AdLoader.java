package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.model.Platform;

/**
 * Asks for a bid (Mintegral), or loads an ad for a position at the platform's base price.
 */
public interface AdLoader extends AdManager {
    void requestBid(Platform platform, AdLoadListener listener);

    void loadAd(Platform platform, AdLoadListener listener, int basePrice, AdConfigManager.AdPosition adPosition);
}
