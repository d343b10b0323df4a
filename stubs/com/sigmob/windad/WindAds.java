// Stand-in for the Sigmob ad SDK (not the real SDK): the SDK singleton; starting always succeeds.
package com.sigmob.windad;

import android.app.Activity;

import adstandin.AdStandIn;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public void startWithOptions(Activity activity, WindAdOptions options) {
        AdStandIn.log("Sigmob", "started, appId=" + options.appId + " personalized=" + options.usePersonalized);
    }
}
