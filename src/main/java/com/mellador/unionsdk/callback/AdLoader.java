package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.model.Platform;

/**
 * Starts a load, either plainly or with a priority and position for price-ranked loading.
 */
public interface AdLoader extends AdManager {
    void loadAd(Platform platform, AdLoadListener callback);

    void loadAd(Platform platform, AdLoadListener listener, int priority, AdConfigManager.AdPosition adPosition);
}
