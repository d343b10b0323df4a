package com.mellador.unionsdk.callback;

/**
 * Callbacks to the caller about showing one ad.
 */
public interface AdStateListener {
    void onPrepare();

    void onAdShown(String posId, String posName);

    /** The ad could not be shown. */
    void onAdFailed(String posId, String posName);

    void onAdClosed(String posId, String posName);
}
