// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): init answers success; the ad manager makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.AdStandIn;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = AdNativeStandIn::new;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        AdStandIn.log("CSJ", "init " + config.appId);
        if (callback != null) {
            // Success is always posted and fail is never called here, unlike the real SDK, whose
            // init can fail.
            AdStandIn.post(callback::success);
        }
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
