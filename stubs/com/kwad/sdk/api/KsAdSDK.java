// Stand-in for the Kuaishou ad SDK (not the real SDK): SDK init (it always succeeds) and the ad loader.
package com.kwad.sdk.api;

import android.content.Context;

import adstandin.AdStandIn;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new LoadManagerStandIn();

    public static void init(Context context, SdkConfig config) {
        AdStandIn.log("Kuaishou", "init " + config.appId);
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
