package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.model.AdModel;

import java.util.HashMap;
import java.util.List;

/**
 * What every ad network adapter does for the ad manager: its SDK, its caches and its error reports.
 */
public interface AdManager {
    HashMap<String, List<AdModel>> getAdsByType(int posType);

    void reportError(int code, String msg, String posName);

    void reportLoadError(String msg, String posName);

    boolean supportsPosition(AdConfigManager.AdPosition adPosition);

    void clearAds();

    void initSdk();

    /**
     * Number of loaded ads cached for the given id and position.
     */
    int getAdCount(String posId, AdConfigManager.AdPosition adPosition);
}
