package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.model.Platform;

/**
 * The Sigmob adapter calls onAdLoadSuccess on failure and onAdLoadResult on fill.
 */
public interface AdLoadListener {
    void onAdLoadSuccess(Platform platform);

    void onFinish();

    void onAdLoadResult(Platform platform, boolean result);
}
