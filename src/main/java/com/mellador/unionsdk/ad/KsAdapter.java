/*
 * Connects the KsAdSDK ad library to the shared ad manager for rewarded video and for
 * interstitials, which it serves as full-screen video ads. initSdk starts the SDK from the
 * configured app id and name. The two loaders request ads for a numeric posId and time the
 * request. On fill they attach an interaction listener to the first returned ad, cache it in the
 * base class and then tell the AdLoadListener. The show methods take the ad back by posId and play
 * it in the current activity, in landscape when that activity is landscape. The listener set at
 * load time then turns playback, click, close and error callbacks into base-class notifications
 * and Utils.callback events.
 */
package com.mellador.unionsdk.ad;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.common.utils.UnionLog;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.util.List;

public class KsAdapter extends AbstractAdManager implements AdEventListener {
    @Override
    public void initSdk() {
        // The SDK initialisation is skipped when either the app id or the
        // app name is empty, so later loads then run against an uninitialised SDK.
        String appId = UnionSdkUtils.getInstance().getConfig().ks.appId;
        String appName = UnionSdkUtils.getInstance().getConfig().ks.appName;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            // Uses the base-class context field; the builder shows notifications and turns debug
            // off.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .showNotification(true) // 是否显示Notification
                    .debug(false) // 是否开启debug
                    .build());
        }
    }


    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        // Only these two kinds are listed; they are the kinds whose load and show overrides have
        // bodies in this class.
        return new AdConfigManager.AdPosition[]{AdConfigManager.AdPosition.rewardVideo, AdConfigManager.AdPosition.interstitial};
    }

    @Override
    protected void loadSplash(Platform platform, AdLoadListener listener, int basePrice) {

    }

    @Override
    public void loadRewardVideo(Platform platform, AdLoadListener listener, int basePrice) {
        String posId = platform.posId;
        String posName = platform.posName;
        // posId must parse as a long for the scene, but the original string stays the cache key,
        // so "0123" loads position 123 yet is cached under "0123" and must be shown with that same
        // text.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .build();
        // Taken after the scene is built, so the reported time covers only the SDK request until
        // one of its callbacks fires.
        long startTime = SystemClock.uptimeMillis();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportError(code, msg, posName);
                if (listener != null) {
                    // The error path calls onAdLoadFailed, while the fill path below calls
                    // onAdLoaded. Callers tell the two outcomes apart by which method is
                    // invoked.
                    listener.onAdLoadFailed(platform);
                }
            }

            // Ignored; success or failure is decided in onRewardVideoAdLoad from the list itself.
            @Override
            public void onRequestResult(int adNumber) {
                //广告填充结果回调，adNumber为实际填充结果
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                // A null or empty list produces no fill report and no cache entry; the listener
                // hears of a failed load, as on an error.
                if (adList != null && adList.size() > 0) {
                    new UmengEvent.EventTracker("ks_ad_fill").addParam("ID", posName).build().report();
                    reportFill(posId, AdConfigManager.AdPosition.rewardVideo);

                    // Only the first ad is used: with a list of three, the second and third are
                    // neither given a listener nor cached.
                    KsRewardVideoAd ksRewardVideoAd = adList.get(0);

                    // The interaction listener is attached at load time, not at show time, so its
                    // callbacks use the posId and posName of this load whenever the ad is later
                    // shown.
                    ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            onAdFinish(AdConfigManager.AdPosition.rewardVideo, "ks_ad_click", posName);
                            reportClick(posId, AdConfigManager.AdPosition.rewardVideo);
                        }

                        @Override
                        public void onPageDismiss() {

                            Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
                            // Closing the page is reported through notifyAdClosed. That is the signal
                            // the base class receives when the ad is dismissed.
                            notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            // The int extra becomes the message with "==" appended: code 5, extra
                            // 2 and posName "rv1" log "5_2==_rv1" and send the event ID
                            // "rv1_5_2==".
                            reportError(code, extra + "==", posName);
                            notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            // The reward is granted when playback ends, with ks_ad_reward_done and
                            // REWARD_VIDEO_REWARD; onVideoSkipToEnd and onRewardVerify below do
                            // nothing.
                            new UmengEvent.EventTracker("ks_ad_reward_done").addParam("ID", posName).build().report();
                            Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            // Impression handling, the impression report and notifyAdShown all run
                            // when playback starts, not when the user taps.
                            handleShow(AdConfigManager.AdPosition.rewardVideo, posName, impressionEvent);
                            reportImpression(posId, AdConfigManager.AdPosition.rewardVideo);
                            notifyAdShown(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                            Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
                        }

                        @Override
                        public void onVideoSkipToEnd(long playDuration) {

                        }

                        @Override
                        public void onRewardVerify() {
                        }
                    });
                    // The ad is cached under posId with the base price and bidding price. The
                    // base class keeps one ad without a base price and shows the best-priced first.
                    cacheRewardVideo(posId, adList.get(0), basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                } else if (listener != null) {
                    listener.onAdLoadFailed(platform);
                }
            }


        });
    }

    @Override
    protected void showRewardVideo(AdStateListener listener, String posId, String posName) {
        // pollRewardVideo takes the ad for this posId from the cache. The ad's type must match
        // what loadRewardVideo cached, or this cast fails.
        KsRewardVideoAd ksRewardVideoAd = (KsRewardVideoAd) this.pollRewardVideo(posId);
        // playConfig is built only when an activity exists and is in landscape; otherwise null is
        // passed to the SDK with the ad.
        KsVideoPlayConfig playConfig = null;
        if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(true).build();
        }
        // A cached ad that is no longer enabled is treated like a missing one and reported through
        // notifyAdFailed.
        if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
            new UmengEvent.EventTracker("ks_ad_show").addParam("ID", posName).build().report();
            // Plays in the activity from Utils.getActivity; no listener is set here because one
            // was attached when the ad loaded.
            ksRewardVideoAd.showRewardVideoAd(Utils.getActivity(), playConfig);
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
        }
    }

    @Override
    protected void loadFeed(Platform platform, float width, float height, AdLoadListener listener, int basePrice) {

    }


    @Override
    public void loadInterstitialAd(Platform platform, final AdLoadListener listener, int basePrice) {
        String posId = platform.posId;
        String posName = platform.posName;
        long startTime = SystemClock.uptimeMillis();
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        // Interstitials are full-screen video ads; the flow mirrors loadRewardVideo, with the
        // interstitial position in the fill, cache and notification calls.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportError(code, msg, posName);
                if (listener != null) {
                    listener.onAdLoadFailed(platform);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                // A null or empty list ends the request with the timing event and a failed load.
                if (null != list && list.size() > 0) {
                    new UmengEvent.EventTracker("ks_ad_fill").addParam("ID", posName).build().report();
                    reportFill(posId, AdConfigManager.AdPosition.interstitial);
                    // As for reward video, only the first ad in the list is given a listener and
                    // cached.
                    KsFullScreenVideoAd fullScreenVideoAd = list.get(0);
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onVideoPlayEnd() {

                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            reportError(code, extra + "==", posName);
                            notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            // As with reward video, the impression and notifyAdShown are driven by
                            // playback start.
                            handleShow(AdConfigManager.AdPosition.interstitial, posName, impressionEvent);
                            reportImpression(posId, AdConfigManager.AdPosition.interstitial);

                            notifyAdShown(AdConfigManager.AdPosition.interstitial, posId, posName);
                            Utils.callback(AdEventType.INTERSTITIAL_SHOW);
                        }

                        //关闭视频播放落地页
                        @Override
                        public void onPageDismiss() {
                            // Here the base class is notified before INTERSTITIAL_CLOSE goes to
                            // the host, the reverse of the reward close order.
                            notifyAdClosed(AdConfigManager.AdPosition.interstitial, posId, posName);

                            Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                        @Override
                        public void onAdClicked() {
                            onAdFinish(AdConfigManager.AdPosition.interstitial, "ks_ad_click", posName);
                            reportClick(posId, AdConfigManager.AdPosition.interstitial);
                        }
                    });
                    cacheInterstitial(posId, fullScreenVideoAd, basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                } else if (listener != null) {
                    listener.onAdLoadFailed(platform);
                }
            }


            @Override
            public void onRequestResult(int adNumber) {
                //广告填充结果回调，adNumber为实际填充结果
            }


        });

    }

    @Override
    protected void showInterstitial(AdStateListener listener, String posId, String posName) {
        KsFullScreenVideoAd ksFullScreenVideoAd = (KsFullScreenVideoAd) this.pollInterstitial(posId);

        KsVideoPlayConfig playConfig = null;
        // The same landscape check as showRewardVideo; a portrait or missing activity leaves
        // playConfig null.
        if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(true).build();
        }
        // A missing or disabled ad goes to notifyAdFailed instead of being shown.
        if (ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable()) {
            new UmengEvent.EventTracker("ks_ad_show").addParam("ID", posName).build().report();
            // The interaction listener attached in loadInterstitialAd receives this display's
            // callbacks.
            ksFullScreenVideoAd.showFullScreenVideoAd(Utils.getActivity(), playConfig);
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
        // Writes the error to UnionLog under this class's name as code_msg_posName, then sends
        // ks_ad_error with the ID ordered posName_code_msg.
        UnionLog.logError(KsAdapter.class.getName(), code + "_" + msg + "_" + posName);
        new UmengEvent.EventTracker("ks_ad_error").addParam("ID", posName + "_" + code + "_" + msg).build().report();
    }

    @Override
    protected String getPlatformName() {
        // Returns the base-class kuaishouName, the platform name this adapter reports under.
        return kuaishouName;
    }
}
