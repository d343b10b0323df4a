/*
 * Callback that receives an ad and the flag its loader chose.
 */
package com.inmobi.ads.requests;

import com.inmobi.ads.NativeAd;

public interface AdLoadListener {
    void onAdLoaded(NativeAd ad, boolean fresh);
}
