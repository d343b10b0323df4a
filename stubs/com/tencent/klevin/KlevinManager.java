// Stand-in for the Tencent Klevin ad SDK (not the real SDK): SDK start-up; it always succeeds.
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;

import adstandin.AdStandIn;

public class KlevinManager {
    private KlevinManager() {
    }

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        AdStandIn.setHostContext(context);
        AdStandIn.log("Klevin", "initialised, appId=" + config.appId + " debug=" + config.debugMode
                + " directDownloadNetworkType=" + config.directDownloadNetworkType);
        AdStandIn.post(listener::onSuccess);
    }
}
