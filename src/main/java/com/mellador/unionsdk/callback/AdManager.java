package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.model.AdModel;

import java.util.HashMap;
import java.util.List;

/**
 * Operations every ad network adapter provides, looked up by priority and ad position.
 */
public interface AdManager {
    HashMap<String, List<AdModel>> getAdsByType(int priority);

    void reportError(int code, String msg, String placement);

    void markLoaded(String adId, String placement);

    boolean isReady(AdConfigManager.AdPosition adPosition);

    void clearAds();

    void release();

    /**
     * Number of loaded ads cached for the given id and position.
     */
    int getAdCount(String id, AdConfigManager.AdPosition adPosition);
}
