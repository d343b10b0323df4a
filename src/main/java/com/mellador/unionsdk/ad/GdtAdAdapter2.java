/*
 * Shows and hides GDT ads that were loaded and cached earlier, for the banner, splash, reward
 * video and interstitial positions. Each show method takes the cached ad object for the position
 * id. If no usable ad is found, it reports a failure through notifyAdFailed. The banner is the
 * only ad that is loaded here rather than taken ready from the cache. Only interstitial and reward
 * video closes are forwarded to listeners.
 */
package com.mellador.unionsdk.ad;

import android.os.SystemClock;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.utils.UmengEvent.EventTracker;
import com.mellador.unionsdk.utils.Utils;

/**
 * Overrides the show and hide paths of the GDT adapter. One banner view is kept and reused across
 * showBanner calls until removeBanner is called with destroy set to true.
 */
public class GdtAdAdapter2 extends GdtAdAdapter {


    /* 显示banner广告。 */
    @Override
    public void showBanner(AdStateListener listener, String posId, String posName) {
        // The listener, position name and id are replaced, and bannerReported is reset, before
        // either branch runs. This means both the fresh-load path and the reuse path report
        // against the latest position.
        this.bannerListener = listener;
        bannerReported = false;
        bannerPosName = posName;
        bannerPosId = posId;
        // 重新展示容器
        bannerContainer.setVisibility(View.VISIBLE);
        if (bannerView == null) {
            // takeObject is called with false. If it returns null, no view is attached and no
            // request or failure is reported, but the container has already been made visible.
            bannerView = (UnifiedBannerView) takeObject(posId, false);
            if (bannerView != null) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView, createBannerLayoutParams());
                // This records the uptime at the moment of the request, just before loadAD starts
                // it.
                requestStartTime = SystemClock.uptimeMillis();
                new EventTracker("tsa_ad_request").addParam("ID", posName).build().report();
                reportRequest(posId, AdConfigManager.AdPosition.banner);
                bannerView.loadAD();
            }
        } else {
            // An existing view is reused without reloading. Only onAdClickedInternal and
            // reportBannerState run, both with false.
            onAdClickedInternal(AdConfigManager.AdPosition.banner, posId, posName, false);
            reportBannerState(false);
        }
    }

    /* 移除banner广告。 */
    @Override
    public void removeBanner(String posId, String posName, boolean destroy) {
        // When destroy is true, the view is destroyed and dropped so the next showBanner loads
        // a new one. When it is false, only the container is hidden and the loaded view stays in
        // place for reuse.
        if (destroy) {
            if (bannerView != null) {
                // The cache entry is removed before the view is destroyed and the field is
                // cleared.
                removeObject(posId, bannerView);
                bannerView.destroy();
                bannerView = null;
            }
            // This runs even when bannerView was already null, so the container is always left
            // empty on destroy.
            bannerContainer.removeAllViews();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /* 广告关闭后通知对应的监听。 */
    @Override
    protected void notifyAdClosed(AdConfigManager.AdPosition position, String posId, String posName) {
        // Only interstitial and reward video have a close listener here. Any other position, such
        // as splash or banner, is ignored.
        if (position == AdConfigManager.AdPosition.interstitial) {
            if (interstitialListener != null) {
                interstitialListener.onAdClosed(posId, posName);
            }
        } else if (position == AdConfigManager.AdPosition.rewardVideo) {
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdClosed(posId, posName);
            }
        }
    }

    /* 显示开屏广告。 */
    @Override
    public void showSplash(AdStateListener listener, String posId, String posName) {
        splashListener = listener;
        splashReported = false;
        // When no splash is cached for posId, nothing is attached and only a failure is reported.
        SplashAD splashAD = (SplashAD) pollObject(posId);
        if (splashAD != null) {
            // 重新将splashContainer加到contentView
            contentView.removeView(splashContainer);
            contentView.addView(splashContainer);
            // 展示广告到splashContainer
            splashAD.showAd(splashContainer);
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
        }
    }

    /* 显示激励视频广告。 */
    @Override
    protected void showRewardVideo(AdStateListener listener, String posId, String posName) {
        RewardVideoAD rewardVideoAD = (RewardVideoAD) pollRewardVideo(posId);
        // A cached video that has already been shown is treated the same as a missing one.
        if (rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            long delta = 1000; // 过期前预留1秒缓冲
            // Example: with an expire timestamp of 100000, the video is shown only while
            // elapsedRealtime is below 99000. It is compared on the elapsedRealtime clock, not on
            // uptimeMillis.
            long expireTimestamp = rewardVideoAD.getExpireTimestamp() - delta;
            if (SystemClock.elapsedRealtime() < expireTimestamp) {
                new EventTracker("tsa_ad_show").addParam("ID", posName).build().report();
                rewardVideoAD.showAD();
            } else {
                // An expired video reports code 5012 first, then the usual reward video failure.
                reportError(5012, "激励视频缓存过期", posName);
                notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
            }
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
        }
    }

    /* 显示插屏广告。 */
    @Override
    protected void showInterstitial(AdStateListener listener, String posId, String posName) {
        // The field is overwritten even when the poll returns null.
        interstitialAd = (UnifiedInterstitialAD) pollInterstitial(posId);
        if (interstitialAd != null) {
            new EventTracker("tsa_ad_show").addParam("ID", posName).build().report();
            interstitialAd.showFullScreenAD(Utils.getActivity());
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
        }
    }

}
