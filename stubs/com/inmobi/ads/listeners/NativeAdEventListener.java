// Stand-in for the InMobi ad SDK's public API (not the real SDK): events of a native ad.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

public interface NativeAdEventListener {
    void onAdLoadSucceeded(InMobiNative ad);

    void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

    void onAdFullScreenDismissed(InMobiNative ad);

    void onAdImpressed(InMobiNative ad);

    void onAdClicked(InMobiNative ad);
}
