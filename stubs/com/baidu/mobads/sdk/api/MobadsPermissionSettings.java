// Stand-in for the Baidu ad SDK (not the real SDK): the permissions the app grants the SDK, only logged.
package com.baidu.mobads.sdk.api;

import adstandin.AdStandIn;

public class MobadsPermissionSettings {
    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        AdStandIn.log("Baidu", "permission read device id: " + allowed);
    }

    public static void setPermissionLocation(boolean allowed) {
        AdStandIn.log("Baidu", "permission location: " + allowed);
    }

    public static void setPermissionStorage(boolean allowed) {
        AdStandIn.log("Baidu", "permission storage: " + allowed);
    }

    public static void setPermissionAppList(boolean allowed) {
        AdStandIn.log("Baidu", "permission app list: " + allowed);
    }
}
