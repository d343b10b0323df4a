// Stand-in for the Kuaishou ad SDK (not the real SDK): the ad loader; fills unless the position id is not positive.
package com.kwad.sdk.api;

import java.util.Collections;

import adstandin.AdStandIn;

final class LoadManagerStandIn implements KsLoadManager {
    private static final int NO_AD = 40003;
    private static final String NO_AD_MSG = "no ad";

    /**
     * Position ids here are numbers, so no id can start with "nofill"; a position id that is not
     * positive gets the no-fill error instead.
     */
    private static boolean noFill(KsScene scene) {
        return scene.posId <= 0;
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (noFill(scene)) {
                listener.onError(NO_AD, NO_AD_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(Collections.singletonList(new RewardVideoAdStandIn()));
        });
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (noFill(scene)) {
                listener.onError(NO_AD, NO_AD_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onFullScreenVideoAdLoad(Collections.singletonList(new FullScreenVideoAdStandIn()));
        });
    }
}
