// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): the ad loader; fills unless the code id starts with "nofill".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdStandIn;

final class AdNativeStandIn implements TTAdNative {
    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "no ad";
    /** Interaction type of the stand-in's ads: they open a landing page (4 would be an app download). */
    static final int LANDING_PAGE = 3;

    private final Context context;

    AdNativeStandIn(Context context) {
        this.context = context;
    }

    /**
     * This stub ignores the timeout and never calls onTimeout; each load answers on a later
     * main-looper turn, with no network request.
     */
    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adSlot.codeId)) {
                listener.onError(NO_AD, NO_AD_MSG);
            } else {
                listener.onSplashAdLoad(new SplashAdStandIn(context));
            }
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, "CSJ banner");
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, "CSJ feed");
    }

    private void loadExpress(AdSlot adSlot, NativeExpressAdListener listener, String label) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adSlot.codeId)) {
                listener.onError(NO_AD, NO_AD_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new ExpressAdStandIn(context, label, adSlot.expressWidth, adSlot.expressHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adSlot.codeId)) {
                listener.onError(NO_AD, NO_AD_MSG);
                return;
            }
            TTFullScreenVideoAd ad = new FullScreenVideoAdStandIn();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(adSlot.codeId)) {
                listener.onError(NO_AD, NO_AD_MSG);
                return;
            }
            TTRewardVideoAd ad = new RewardVideoAdStandIn(adSlot.rewardName, adSlot.rewardAmount);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
