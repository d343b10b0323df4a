// Stand-in for the Tencent GDT ad SDK (not the real SDK): SDK init; it always succeeds.
package com.qq.e.comm.managers;

import android.content.Context;

import adstandin.AdStandIn;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        AdStandIn.log("GDT", "init " + appId);
    }
}
