// Stand-in for the Tencent GDT ad SDK (not the real SDK): interstitial video callbacks.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoReady(long videoDuration);

    void onVideoError(AdError error);

    void onVideoPageOpen();

    void onVideoPageClose();

    void onVideoInit();

    void onVideoLoading();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
