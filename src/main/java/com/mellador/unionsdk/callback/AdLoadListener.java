package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.model.Platform;

/**
 * Told how one platform's load ended. onAdLoaded's skipped is true when an ad already cached made
 * the load needless.
 */
public interface AdLoadListener {
    void onAdLoadFailed(Platform platform);

    void onFinish();

    void onAdLoaded(Platform platform, boolean skipped);
}
