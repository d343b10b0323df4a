/*
 * Connects the Sigmob SDK to AbstractAdManager for two positions, rewarded video and interstitial.
 * A load builds a request from platform.posId, attaches a listener that captures the platform, the
 * AdLoadListener and the prices, and then calls loadAd. On success the ad is cached under posId
 * and the listener gets onAdLoaded; on error it gets onAdLoadFailed. A show fetches the cached ad
 * by posId and shows it when it is ready, or else reports failure. The playing flag is set when an
 * ad starts playing and cleared when it closes or fails, and canLoad reads it to hold back loads
 * while an ad is on screen.
 */
package com.mellador.unionsdk.ad;

import android.os.SystemClock;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

public class SigmobAdAdapter extends AbstractAdManager {

    // 广告展示期间不再加载新广告
    private boolean playing = false;

    @Override
    public void initSdk() {
        // 应用启动时请先使用 WindAdOptions 初始化 SDK
        WindAdOptions options = new WindAdOptions(UnionSdkUtils.getInstance().getConfig().sigmob.appId,
                UnionSdkUtils.getInstance().getConfig().sigmob.appKey, false);
        WindAds.sharedAds().startWithOptions(Utils.getActivity(), options);
    }

    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        // These are the two positions that this adapter loads and shows.
        return new AdConfigManager.AdPosition[]{AdConfigManager.AdPosition.rewardVideo
                , AdConfigManager.AdPosition.interstitial
        };
    }

    @Override
    protected String getPlatformName() {
        return sigmobName;
    }

    /**
     * While a Sigmob ad is playing, every load is refused whatever the platform, price or
     * position; otherwise the base class decides.
     */
    @Override
    protected boolean canLoad(Platform platform, int basePrice, AdConfigManager.AdPosition adPosition) {
        if (playing) {
            return false;
        } else {
            return super.canLoad(platform, basePrice, adPosition);
        }
    }

    @Override
    protected void loadRewardVideo(Platform platform, AdLoadListener adLoadListener, int basePrice) {
        // Taken before the request so that both the success and the error callbacks can report the
        // elapsed time. For example, a load started at 10000 ms and answered at 12500 ms reports
        // 2500.
        long startTime = SystemClock.uptimeMillis();
        WindRewardAdRequest request = new WindRewardAdRequest(platform.posId, "", null);
        WindRewardedVideoAd rewardedVideoAd = new WindRewardedVideoAd(Utils.getActivity(), request);
        // Each load gets its own listener, which captures this call's platform, adLoadListener,
        // basePrice and ad object.
        rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
            }

            // For rewarded video the pre-load callback is treated as the loaded signal. The steps
            // run in order: timing event, fill reports, cache, then the listener, so the ad is
            // already cached when the caller hears it loaded.
            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportPlatformEvent(platform.posName, fillEvent);
                reportFill(platform.posId, AdConfigManager.AdPosition.rewardVideo);
                // Cached under posId together with the base price and the platform's bidding
                // price.
                cacheRewardVideo(platform.posId, rewardedVideoAd, basePrice, platform.biddingPrice);
                if (adLoadListener != null) {
                    // skipped is false because a fresh load was just made.
                    adLoadListener.onAdLoaded(platform, false);
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                // Set first so that canLoad starts refusing loads from the moment the ad is on
                // screen.
                playing = true;
                reportPlatformEvent(platform.posName, impressionEvent);
                reportImpression(platform.posId, AdConfigManager.AdPosition.rewardVideo);
                // Play start is the show, passed on through notifyAdShown; a click goes through
                // onAdFinish.
                notifyAdShown(AdConfigManager.AdPosition.rewardVideo, platform.posId, platform.posName);
                Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                // onAdFinish is given the event name sigmob_ad_click, and the click report follows
                // it.
                onAdFinish(AdConfigManager.AdPosition.rewardVideo, "sigmob_ad_click", platform.posName);
                reportClick(platform.posId, AdConfigManager.AdPosition.rewardVideo);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // Cleared before the callbacks below, so a load started from a close callback is
                // not refused by canLoad.
                playing = false;
                // The reward is paid only when the SDK reports the video complete. It is sent
                // before REWARD_VIDEO_CLOSE, so receivers see the reward first.
                if (windRewardInfo.isComplete()) {
                    new UmengEvent.EventTracker("sigmob_ad_reward_done").addParam("ID", platform.posName).build().report();
                    Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
                }
                Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
                notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, platform.posId, platform.posName);
            }

            // A failed load still calls onAdLoadFailed on the listener, so the caller is told
            // this platform is done either way.
            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                // Uses the same event name as on success, so the timing of both outcomes is
                // recorded together.
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportError(windAdError.getErrorCode(), windAdError.getMessage(), platform.posName);
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadFailed(platform);
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                // A play error also clears playing; otherwise loads would stay blocked after a
                // failed show.
                playing = false;
                reportError(windAdError.getErrorCode(), windAdError.getMessage(), platform.posName);
                notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, platform.posId, platform.posName);
            }
        });
        rewardedVideoAd.loadAd();
    }

    @Override
    protected void showRewardVideo(AdStateListener adStateListener, String posId, String posName) {
        // An ad is shown only when one is found for posId, the SDK says it is ready and an
        // activity is present. If any check fails, the caller gets notifyAdFailed instead.
        WindRewardedVideoAd rewardedVideoAd = (WindRewardedVideoAd) pollRewardVideo(posId);
        //广告就绪可以展示时
        if (rewardedVideoAd != null && rewardedVideoAd.isReady() && Utils.getActivity() != null) {
            // Only rewarded video reports a show event before calling show; showInterstitial does
            // not.
            new UmengEvent.EventTracker("sigmob_ad_show").addParam("ID", posName).build().report();
            rewardedVideoAd.show(Utils.getActivity(), null);
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
        }
    }

    @Override
    protected void loadFeed(Platform platform, float width, float height, AdLoadListener listener, int basePrice) {

    }

    @Override
    protected void loadSplash(Platform platform, AdLoadListener adLoadListener, int basePrice) {

    }

    @Override
    protected void loadBanner(Platform platform, AdLoadListener adLoadListener, int basePrice) {

    }

    @Override
    protected void loadInterstitialAd(Platform platform, AdLoadListener adLoadListener, int basePrice) {
        // 创建插屏广告请求
        long startTime = SystemClock.uptimeMillis();
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(platform.posId, "", null);
        // 创建插屏广告
        WindInterstitialAd interstitialAd = new WindInterstitialAd(Utils.getActivity(), request);
// 设置插屏回调Listener
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // Records the time from request to fill under the same event name as rewarded
                // video.
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportPlatformEvent(platform.posName, fillEvent);
                reportFill(platform.posId, AdConfigManager.AdPosition.interstitial);
                // Cached before the listener is told, as for rewarded video.
                cacheInterstitial(platform.posId, interstitialAd, basePrice, platform.biddingPrice);
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded(platform, false);
                }
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
            }

            // As with rewarded video, a load error still reaches the listener through
            // onAdLoadFailed.
            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                reportError(windAdError.getErrorCode(), windAdError.getMessage(), platform.posName);
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadFailed(platform);
                }
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                // Blocks all loads until close or play error clears it.
                playing = true;
                reportPlatformEvent(platform.posName, impressionEvent);
                reportImpression(platform.posId, AdConfigManager.AdPosition.interstitial);
                notifyAdShown(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
                Utils.callback(AdEventType.INTERSTITIAL_SHOW);
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
                playing = false;
                reportError(windAdError.getErrorCode(), windAdError.getMessage(), platform.posName);
                notifyAdFailed(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                // Clicks take the same path as rewarded video, with only the position changed.
                onAdFinish(AdConfigManager.AdPosition.interstitial, "sigmob_ad_click", platform.posName);
                reportClick(platform.posId, AdConfigManager.AdPosition.interstitial);
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                // Cleared before INTERSTITIAL_CLOSE and notifyAdClosed, so loads started from
                // those callbacks are allowed.
                playing = false;
                Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                notifyAdClosed(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
            }
        });
// 加载插屏广告
        interstitialAd.loadAd();
    }

    @Override
    protected void showInterstitial(AdStateListener adStateListener, String posId, String posName) {
        // Uses the same three checks as showRewardVideo; any miss reports failure for the
        // interstitial position.
        WindInterstitialAd interstitialAd = (WindInterstitialAd) pollInterstitial(posId);
//广告是否准备完毕可以展示
        if (interstitialAd != null && interstitialAd.isReady() && Utils.getActivity() != null) {
            interstitialAd.show(Utils.getActivity(), null);
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
        }
    }

    @Override
    public void reportLoadError(String msg, String posName) {
    }

    /**
     * Every error becomes one event whose single ID value joins posName, code and message with
     * underscores. For example, rv_main, 5001 and timeout give rv_main_5001_timeout.
     */
    @Override
    public void reportError(int code, String msg, String posName) {
        UmengEvent.EventTracker et = new UmengEvent.EventTracker("sigmob_ad_error");
        et.addParam("ID", posName + "_" + code + "_" + msg)
                .build().report();
    }
}
