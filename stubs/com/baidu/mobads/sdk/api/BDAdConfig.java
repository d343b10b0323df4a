// Stand-in for the Baidu ad SDK (not the real SDK): the SDK's configuration; init() always succeeds.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import adstandin.AdStandIn;

public class BDAdConfig {
    private final String appName;
    private final String appsid;

    private BDAdConfig(String appName, String appsid) {
        this.appName = appName;
        this.appsid = appsid;
    }

    public void init() {
        AdStandIn.log("Baidu", "initialised, appsid=" + appsid + " appName=" + appName);
    }

    public static class Builder {
        private String appName;
        private String appsid;

        public Builder() {
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        /**
         * The context is ignored; the config keeps only the name and appsid, which init() just
         * logs.
         */
        public BDAdConfig build(Context context) {
            return new BDAdConfig(appName, appsid);
        }
    }
}
