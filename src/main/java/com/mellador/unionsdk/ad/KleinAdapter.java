/*
 * Connects the Klevin ad SDK to the shared ad manager for rewarded video and interstitial ads.
 * initSdk starts the SDK from the configured app id. The reward and interstitial loaders each
 * request one ad for a numeric posId and report the request time and fill. They hand the loaded ad
 * to the base-class cache before telling the AdLoadListener. The show methods take the ad back
 * from pollRewardVideo or pollInterstitial by the same posId and attach a listener that turns SDK
 * show, reward, click, close and error callbacks into base-class notifications and Utils.callback
 * events. If no ad comes back, the show reports a failure instead.
 */
package com.mellador.unionsdk.ad;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.listener.InitializationListener;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

public class KleinAdapter extends AbstractAdManager {

    private static final String TAG = "Klein";

    @Override
    public void initSdk() {
        // Initialisation only runs when the config carries a non-empty Klevin app id; with an
        // empty one this method does nothing.
        String appId = UnionSdkUtils.getInstance().getConfig().klein.appId;
        if (!TextUtils.isEmpty(appId)) {
            KlevinConfig.Builder builder = new KlevinConfig.Builder()
                    .appId(appId)
                    .debugMode(false)
                    .directDownloadNetworkType(31);

            // All three InitializationListener callbacks are empty, so neither success nor an
            // initialisation error code reaches this adapter or its callers.
            KlevinManager.init(Utils.getContext(), builder.build(), new InitializationListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onIdentifier(boolean status, String msg) {
                }
            });
        }
    }

    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        // Only these two kinds are listed; they are the kinds whose load and show overrides have
        // bodies in this class.
        return new AdConfigManager.AdPosition[]{AdConfigManager.AdPosition.rewardVideo, AdConfigManager.AdPosition.interstitial};
    }

    @Override
    public void loadRewardVideo(final Platform platform, final AdLoadListener listener, final int basePrice) {

        // Taken at request time; both load outcomes subtract it from a later uptimeMillis to
        // report the elapsed milliseconds as the value of ad_click_request_time.
        final long startTime = SystemClock.uptimeMillis();
        long posId = 0;
        // A posId that does not parse leaves the value at 0. A 0 value means no request is made
        // and the listener hears of a failed load.
        try {
            posId = Long.parseLong(platform.posId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (posId != 0) {

            // Requests a single ad with autoMute set; setPosId parses the string again, which
            // cannot fail here because the parse above already succeeded and gave a non-zero
            // value.
            RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
            builder.autoMute(true)
                    .setPosId(Long.parseLong(platform.posId))
                    .setAdCount(1);
            RewardAdRequest request = builder.build();
            RewardAd.load(request, new RewardAd.RewardAdLoadListener() {
                @Override
                public void onAdLoaded(Object ad) {
                    // The SDK delivers the ad as Object; it is cast to RewardAd and passed to
                    // onRewardAdLoaded, a plain helper of this anonymous listener rather than an
                    // SDK callback.
                    onRewardAdLoaded((RewardAd) ad);
                }

                @Override
                public void onAdLoadError(int code, String msg) {
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    // The failure is timed and reported before the listener check, so the error
                    // event is sent even when listener is null.
                    reportError(code, msg, platform.posName);
                    if (listener != null) {
                        // The load-error path calls onAdLoadFailed, while a fill calls
                        // onAdLoaded. Callers distinguish the two outcomes by the method
                        // invoked.
                        listener.onAdLoadFailed(platform);
                    }
                }

                // Ignored: the ad counts as loaded and is cached as soon as onAdLoaded arrives,
                // without waiting for the video to be prepared.
                @Override
                public void onVideoPrepared(RewardAd ad) {

                }

                public void onRewardAdLoaded(RewardAd rewardAd) {

                    // Order matters: timing, fill event and fill report come first, then the ad is
                    // cached under posId with basePrice and platform.biddingPrice, and only then
                    // is onAdLoaded called, so a listener that shows straight away can already
                    // find the ad.
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    reportPlatformEvent(platform.posName, fillEvent);
                    reportFill(platform.posId, AdConfigManager.AdPosition.rewardVideo);
                    cacheRewardVideo(platform.posId, rewardAd, basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                }
            });
        } else if (listener != null) {
            // Reached only for a posId of 0 or one that does not parse; in that case no timing or
            // error event is reported either.
            listener.onAdLoadFailed(platform);
        }
    }


    @Override
    protected void loadSplash(Platform platform, AdLoadListener listener, int basePrice) {

    }


    @Override
    protected void showRewardVideo(AdStateListener listener, final String posId, final String posName) {
        // pollRewardVideo takes the ad cached for this posId. The cast relies on
        // loadRewardVideo having cached a RewardAd.
        final RewardAd rewardAd = (RewardAd) this.pollRewardVideo(posId);

        if (rewardAd != null) {
            new UmengEvent.EventTracker("klein_ad_show").addParam("ID", posName).build().report();
            // The listener is attached at show time, just before show(), so its callbacks are
            // bound to the posId and posName passed into this call.
            rewardAd.setListener(new RewardAd.RewardAdListener() {
                @Override
                public void onAdShow() {
                    // One display fires four signals in order: impression handling with
                    // impressionEvent, the impression report, the base-class shown notification
                    // and the host REWARD_VIDEO_SHOW callback.
                    handleShow(AdConfigManager.AdPosition.rewardVideo, posName, impressionEvent);
                    reportImpression(posId, AdConfigManager.AdPosition.rewardVideo);
                    notifyAdShown(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                    Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
                }

                @Override
                public void onReward() {
                    // The reward reaches the host only from here, as REWARD_VIDEO_REWARD; onAdSkip
                    // and onVideoComplete below do nothing.
                    new UmengEvent.EventTracker("klein_ad_reward_done").addParam("ID", posName).build().report();
                    Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
                }

                @Override
                public void onAdSkip() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdClosed() {
                    Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
                    // Closing the ad is reported through notifyAdClosed, matching the dismissal
                    // signal used by the other adapters.
                    notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                }

                @Override
                public void onAdError(int errorCode, String errorMsg) {

                    // A display error is sent as a klein_ad_error event and then passed to the
                    // base class as a failed show for this posId.
                    reportError(errorCode, errorMsg, posName);
                    notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                }

                @Override
                public void onAdClick() {
                    // A click goes to onAdFinish with the klein_ad_click event name, then to the
                    // click report for this posId.
                    onAdFinish(AdConfigManager.AdPosition.rewardVideo, "klein_ad_click", posName);
                    reportClick(posId, AdConfigManager.AdPosition.rewardVideo);
                }
            });
            rewardAd.show();
        } else {
            // A missing cached ad is reported through notifyAdFailed.
            notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
        }
    }

    @Override
    protected void loadFeed(Platform platform, float width, float height, AdLoadListener listener, int basePrice) {

    }

    @Override
    public void loadInterstitialAd(Platform platform, final AdLoadListener listener, final int basePrice) {
        // Follows the reward loader: one ad is requested for the parsed posId, timed from this
        // point.
        final long startTime = SystemClock.uptimeMillis();
        long posId = Long.parseLong(platform.posId);
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        builder.setAdCount(1).setPosId(posId);

        InterstitialAd.load(builder.build(), new InterstitialAd.InterstitialAdLoadListener() {

            public void onInterstitialAdLoaded(InterstitialAd interstitialAd) {

                // Fill path in the same order as the reward helper: timing, fill event, fill
                // report, caching under posId with both prices, then onAdLoaded.
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportPlatformEvent(platform.posName, fillEvent);
                reportFill(platform.posId, AdConfigManager.AdPosition.interstitial);
                cacheInterstitial(platform.posId, interstitialAd, basePrice, platform.biddingPrice);
                if (listener != null) {
                    listener.onAdLoaded(platform, false);
                }
            }

            @Override
            public void onAdLoaded(Object ad) {
                // The SDK delivers the ad as Object; it is cast to InterstitialAd and passed to
                // the onInterstitialAdLoaded helper above.
                onInterstitialAdLoaded((InterstitialAd) ad);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportError(code, msg, platform.posName);
                if (listener != null) {
                    listener.onAdLoadFailed(platform);
                }
            }
        });
    }

    @Override
    protected void showInterstitial(AdStateListener listener, final String posId, final String posName) {
        final InterstitialAd interstitialAd = (InterstitialAd) this.pollInterstitial(posId);
        // When no ad is cached, the failure is reported through notifyAdFailed, as for reward video.
        if (interstitialAd != null) {
            interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
                @Override
                public void onAdShow() {
                    // Same four display signals as the reward path, ending with INTERSTITIAL_SHOW
                    // for the host.
                    handleShow(AdConfigManager.AdPosition.interstitial, posName, impressionEvent);
                    reportImpression(posId, AdConfigManager.AdPosition.interstitial);
                    notifyAdShown(AdConfigManager.AdPosition.interstitial, posId, posName);
                    Utils.callback(AdEventType.INTERSTITIAL_SHOW);

                }

                @Override
                public void onAdClick() {
                    onAdFinish(AdConfigManager.AdPosition.interstitial, "klein_ad_click", posName);
                    reportClick(posId, AdConfigManager.AdPosition.interstitial);
                }

                @Override
                public void onAdClosed() {
                    Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                    // As in the reward close, the host hears INTERSTITIAL_CLOSE before the base
                    // class is notified.
                    notifyAdClosed(AdConfigManager.AdPosition.interstitial, posId, posName);
                }

                @Override
                public void onAdError(int code, String msg) {
                    reportError(code, msg, posName);
                    notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
                }
            });

            // Unlike showRewardVideo, klein_ad_show is sent here after the listener is attached,
            // immediately before show().
            new UmengEvent.EventTracker("klein_ad_show").addParam("ID", posName).build().report();
            interstitialAd.show();

        } else {
            notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
        }
    }

    @Override
    protected void loadBanner(Platform platform, AdLoadListener listener, int basePrice) {

    }

    @Override
    public void reportLoadError(String msg, String posName) {

    }


    @Override
    public void reportError(int code, String msg, String posName) {
        // Packs all details into one ID parameter; for posName "rv_main", code 5 and msg "no fill"
        // the ID is "rv_main_5_no fill".
        new UmengEvent.EventTracker("klein_ad_error").addParam("ID", posName + "_" + code + "_" + msg).build().report();
    }

    @Override
    protected String getPlatformName() {
        // Returns the base-class kleinName, the platform name this adapter reports under.
        return kleinName;
    }
}
