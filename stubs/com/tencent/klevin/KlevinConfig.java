// Stand-in for the Tencent Klevin ad SDK (not the real SDK): the SDK's configuration.
package com.tencent.klevin;

/**
 * KlevinManager.init here only logs the built values, where the real SDK applies them.
 */
public class KlevinConfig {
    final String appId;
    final boolean debugMode;
    final int directDownloadNetworkType;

    private KlevinConfig(Builder builder) {
        appId = builder.appId;
        debugMode = builder.debugMode;
        directDownloadNetworkType = builder.directDownloadNetworkType;
    }

    public static class Builder {
        private String appId;
        private boolean debugMode;
        private int directDownloadNetworkType;

        public Builder() {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder directDownloadNetworkType(int networkTypes) {
            this.directDownloadNetworkType = networkTypes;
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
