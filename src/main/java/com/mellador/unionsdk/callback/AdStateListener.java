package com.mellador.unionsdk.callback;

/**
 * Callbacks to the caller about showing one ad.
 */
public interface AdStateListener {
    void onPrepare();

    void onAdShown(String posId, String adId);

    void onAdDismissed(String posId, String adId);

    void onAdFailed(String posId,String placement);
}
