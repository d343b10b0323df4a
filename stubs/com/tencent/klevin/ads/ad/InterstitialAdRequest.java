// Stand-in for the Tencent Klevin ad SDK (not the real SDK): an interstitial request for one position id.
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest {
    final long posId;
    final int adCount;

    private InterstitialAdRequest(Builder builder) {
        posId = builder.posId;
        adCount = builder.adCount;
    }

    public static class Builder {
        private long posId;
        private int adCount = 1;

        public Builder() {
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
