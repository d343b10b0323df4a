/*
 * Serves reward-video and full-screen interstitial ads through the Baidu ad SDK, on top of
 * AbstractAdManager; the banner, feed and splash methods have empty bodies. initSdk sets up the
 * SDK from the baidu app id in the shared Config. Each load creates an ad object, adds it to a
 * per-posId pending list and starts loading. The SDK listener then either moves that ad into the
 * base class's cache and tells loadListener, or removes it and reports a failure. A show call
 * takes the cached ad for the posId and shows it if it is ready, while the adShowing flag, set on
 * show and cleared on close, blocks new loads in the meantime.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BaiduAdManager extends AbstractAdManager {

    /**
     * Reward videos whose load has started but not yet ended, keyed by posId. Each list is
     * synchronized and is created on the first load for that posId.
     */
    private HashMap<String, List<RewardVideoAd>> pendingRewardVideoAds = new HashMap<>();

    /**
     * The same pending bookkeeping, kept separately for full-screen interstitial ads.
     */
    private HashMap<String, List<FullScreenVideoAd>> pendingFullScreenAds = new HashMap<>();

    @Override
    protected void loadBanner(Platform platform, AdLoadListener loadListener, int basePrice) {

    }

    @Override
    protected void loadFeed(final Platform platform, float width, float height, final AdLoadListener loadListener, final int basePrice) {

    }

    @Override
    protected void loadSplash(Platform platform, AdLoadListener loadListener, int basePrice) {

    }

    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        // Only these two positions are listed, one for each load method here that has a body.
        return new AdConfigManager.AdPosition[]{AdConfigManager.AdPosition.rewardVideo, AdConfigManager.AdPosition.interstitial};
    }

    @Override
    public void initSdk() {
        // Does nothing when the baidu app id is empty. The app name and app id go into BDAdConfig,
        // and the four permission flags are set only after config.init() has run with an app id.
        String appId = UnionSdkUtils.getInstance().getConfig().baidu.appId;
        if (!TextUtils.isEmpty(appId)) {
            BDAdConfig config = new BDAdConfig.Builder()
                    .setAppName(getAppName(context))
                    .setAppsid(appId).build(context.getApplicationContext());
            config.init();
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            
            MobadsPermissionSettings.setPermissionStorage(true);
            MobadsPermissionSettings.setPermissionAppList(true);
        }
    }



    /**
     * Returns the application's label resource as a string, or "" if the lookup throws, e.g. when
     * the label is not a resource and labelRes is 0.
     */
    public static String getAppName(Context ctx) {
        String name = "";
        try {
            name = ctx.getString(ctx.getApplicationInfo().labelRes);
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Shared by reward videos and interstitials. It is set in onAdShow and cleared in onAdClose,
     * so one open ad of either kind stops loads of both.
     */
    private boolean adShowing = false;

    @Override
    protected boolean canLoad(Platform platform, int basePrice, AdConfigManager.AdPosition adPosition) {

        // No new loads while an ad of this platform is on screen
        if (adShowing) {
            return false;
        }
        return super.canLoad(platform, basePrice, adPosition);
    }

    @Override
    protected String getPlatformName() {
        return baiduName;
    }


    /**
     * Each call starts one new load. Several loads for one posId can be in flight at once, and
     * each is tracked by its own listener and its own thisAd slot.
     */
    @Override
    public void loadRewardVideo(final Platform platform, final AdLoadListener loadListener, final int basePrice) {

        if (!pendingRewardVideoAds.containsKey(platform.posId)) {
            pendingRewardVideoAds.put(platform.posId, Collections.synchronizedList(new ArrayList<RewardVideoAd>()));
        }
        // Load start time. onAdLoaded and onAdFailed both report the elapsed time as
        // ad_click_request_time, e.g. a start at 1000 ms and a load at 1350 ms reports 350.
        final long start = SystemClock.uptimeMillis();
        // The ad this listener belongs to, set once it is created below.
        final RewardVideoAd[] thisAd = new RewardVideoAd[1];

        // Every callback captures platform, loadListener, basePrice and start from this call, so
        // each load reports under its own posName and price.
        RewardVideoAd.RewardVideoAdListener listener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                // Setting adShowing first makes canLoad refuse new loads until onAdClose clears
                // it.
                adShowing = true;
                notifyAdShown(AdConfigManager.AdPosition.rewardVideo, platform.posId, platform.posName);
                handleShow(AdConfigManager.AdPosition.rewardVideo, platform.posName, impressionEvent);
                reportImpression(platform.posId, AdConfigManager.AdPosition.rewardVideo);

                Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
            }

            @Override
            public void onAdClick() {
                // A click is reported through onAdFinish with the event name baidu_ad_click, then
                // as a click for this posId.
                onAdFinish(AdConfigManager.AdPosition.rewardVideo, "baidu_ad_click", platform.posName);
                reportClick(platform.posId, AdConfigManager.AdPosition.rewardVideo);
            }

            @Override
            public void onAdClose(float v) {
                // The float argument is not read. Clearing adShowing lets canLoad fall through to
                // the base class again.
                adShowing = false;
                notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, platform.posId, platform.posName);

                Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
            }

            @Override
            public void onAdFailed(String msg) {
                // The SDK's message is joined to posName by reportLoadError before the timing
                // event is sent.
                reportLoadError(msg, platform.posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", platform.posName)
                        .setValue(SystemClock.uptimeMillis() - start)
                        .build().report();
                // A failed load drops its own ad from the pending ads for this posId.
                if (pendingRewardVideoAds != null && pendingRewardVideoAds.containsKey(platform.posId)) {
                    pendingRewardVideoAds.get(platform.posId).remove(thisAd[0]);
                }

                if (loadListener != null) {
                    loadListener.onAdLoadFailed(platform);
                }
            }

            @Override
            public void playCompletion() {
                // REWARD_VIDEO_REWARD is sent here, when the SDK reports that playback completed;
                // onAdClose sends only the close event.
                new UmengEvent.EventTracker("baidu_ad_reward_done")
                        .addParam("ID", platform.posName)
                        .build().report();

                Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onAdLoaded() {
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", platform.posName)
                        .setValue(SystemClock.uptimeMillis() - start)
                        .build().report();
                // The ad that loaded is taken off the pending list and cached, whatever order the
                // loads for one posId complete in.
                pendingRewardVideoAds.get(platform.posId).remove(thisAd[0]);
                // The ad is stored in the base class's cache together with basePrice and
                // platform.biddingPrice.
                cacheRewardVideo(platform.posId, thisAd[0], basePrice, platform.biddingPrice);

                reportPlatformEvent(platform.posName, fillEvent);
                reportFill(platform.posId, AdConfigManager.AdPosition.rewardVideo);
                if (loadListener != null) {
                    // Every Baidu load passes false as the second argument.
                    loadListener.onAdLoaded(platform, false);
                }
            }

            @Override
            public void onAdSkip(float v) {
            }
        };

        // The ad is appended to the pending list before load() starts. A synchronous callback from
        // load() therefore already finds it there.
        RewardVideoAd rewardVideoAd = new RewardVideoAd(context, platform.posId, listener);
        thisAd[0] = rewardVideoAd;
        pendingRewardVideoAds.get(platform.posId).add(rewardVideoAd);
        rewardVideoAd.load();
    }


    /**
     * Shows the cached ad that pollRewardVideo returns for posId. If none is cached or it is not
     * ready, notifyAdFailed reports the failure and nothing is shown.
     */
    @Override
    protected void showRewardVideo(final AdStateListener adStateListener, String posId, String posName) {

        RewardVideoAd rewardVideoAd = (RewardVideoAd) pollRewardVideo(posId);

        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            new UmengEvent.EventTracker("baidu_ad_show")
                    .addParam("ID", posName)
                    .build().report();

            // The show is reported as baidu_ad_show before show() is called; the impression
            // follows later in onAdShow.
            rewardVideoAd.show();
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
        }


    }

    /**
     * Works like loadRewardVideo but with FullScreenVideoAd, except that playCompletion sends no
     * reward event.
     */
    @Override
    public void loadInterstitialAd(final Platform platform, final AdLoadListener loadListener, final int basePrice) {
        if (!pendingFullScreenAds.containsKey(platform.posId)) {
            pendingFullScreenAds.put(platform.posId, Collections.synchronizedList(new ArrayList<FullScreenVideoAd>()));
        }
        // Same timing as for reward videos, reported under the same event name.
        final long start = SystemClock.uptimeMillis();
        // The ad this listener belongs to, set once it is created below.
        final FullScreenVideoAd[] thisAd = new FullScreenVideoAd[1];

        FullScreenVideoAd.FullScreenVideoAdListener listener = new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdShow() {
                // Sets the same adShowing flag that reward videos use, so an open interstitial
                // also stops reward-video loads.
                adShowing = true;
                notifyAdShown(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
                handleShow(AdConfigManager.AdPosition.interstitial, platform.posName, impressionEvent);
                reportImpression(platform.posId, AdConfigManager.AdPosition.interstitial);

                Utils.callback(AdEventType.INTERSTITIAL_SHOW);
            }

            @Override
            public void onAdClick() {
                onAdFinish(AdConfigManager.AdPosition.interstitial, "baidu_ad_click", platform.posName);
                reportClick(platform.posId, AdConfigManager.AdPosition.interstitial);
            }

            @Override
            public void onAdClose(float v) {
                // Clearing the flag here allows loads of both kinds again.
                adShowing = false;
                notifyAdClosed(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);

                Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
            }

            @Override
            public void onAdFailed(String msg) {
                reportLoadError(msg, platform.posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", platform.posName)
                        .setValue(SystemClock.uptimeMillis() - start)
                        .build().report();
                // A failure drops its own ad from the pending full-screen ads for this posId.
                if (pendingFullScreenAds != null && pendingFullScreenAds.containsKey(platform.posId)) {
                    pendingFullScreenAds.get(platform.posId).remove(thisAd[0]);
                }

                if (loadListener != null) {
                    loadListener.onAdLoadFailed(platform);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void playCompletion() {
            }

            @Override
            public void onAdLoaded() {
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", platform.posName)
                        .setValue(SystemClock.uptimeMillis() - start)
                        .build().report();
                // As for reward videos, the FullScreenVideoAd that loaded is the one cached.
                pendingFullScreenAds.get(platform.posId).remove(thisAd[0]);
                cacheInterstitial(platform.posId, thisAd[0], basePrice, platform.biddingPrice);

                reportPlatformEvent(platform.posName, fillEvent);
                reportFill(platform.posId, AdConfigManager.AdPosition.interstitial);
                if (loadListener != null) {
                    loadListener.onAdLoaded(platform, false);
                }
            }

            @Override
            public void onAdSkip(float v) {
            }
        };

        // The ad is added to the pending list before load() starts, so a listener callback that
        // removes thisAd finds it there.
        FullScreenVideoAd fullscreenAd = new FullScreenVideoAd(context, platform.posId, listener);
        thisAd[0] = fullscreenAd;
        pendingFullScreenAds.get(platform.posId).add(fullscreenAd);
        fullscreenAd.load();

    }


    @Override
    protected void showInterstitial(final AdStateListener adStateListener, String posId, String posName) {
        // Same flow as showRewardVideo, but taking the ad from the interstitial cache and
        // reporting failures for the interstitial position.
        FullScreenVideoAd interstitial = (FullScreenVideoAd) pollInterstitial(posId);

        if (interstitial != null && interstitial.isReady()) {
            new UmengEvent.EventTracker("baidu_ad_show")
                    .addParam("ID", posName)
                    .build().report();

            interstitial.show();
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
        }
    }

    @Override
    public void reportLoadError(String error, String posName) {
        // The event ID joins posName and the error, e.g. posName "pos1" and error "timeout" give
        // "pos1_timeout".
        new UmengEvent.EventTracker("baidu_ad_error")
                .addParam("ID", posName + "_" + error)
                .build().report();
    }

    @Override
    public void reportError(int code, String msg, String s) {

    }


}
