// Stand-in for the Tencent Klevin ad SDK (not the real SDK): a reward ad request for one position id.
package com.tencent.klevin.ads.ad;

public class RewardAdRequest {
    final long posId;
    final boolean autoMute;
    final int adCount;

    private RewardAdRequest(Builder builder) {
        posId = builder.posId;
        autoMute = builder.autoMute;
        adCount = builder.adCount;
    }

    public static class Builder {
        private long posId;
        private boolean autoMute;
        private int adCount = 1;

        public Builder() {
        }

        public Builder autoMute(boolean autoMute) {
            this.autoMute = autoMute;
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
