/*
 * Connects the union SDK's abstract ad manager to the GDT ad library for banner, splash,
 * interstitial, reward video and feed ads. Each load method builds a GDT ad object with an
 * anonymous listener. Its callbacks send UmengEvent trackers and base-class fill, impression,
 * click and error reports, cache the loaded object and tell the AdLoadListener the outcome.
 * Splash, interstitial and reward video objects wait in loadingAds until their first callback. A
 * banner is cached and reported loaded as soon as it is built, and a feed caches the first view it
 * receives. Feed display then runs through showFeed and removeFeed, which share feedAdView,
 * feedContainer and the two feed offsets.
 */
package com.mellador.unionsdk.ad;

import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.common.utils.UnionLog;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GDT ad adapter. loadingAds holds requests that are still loading, keyed by posId, from the moment a
 * request is made until its first load or error callback. A second request for the same posId
 * overwrites the first entry, so the first request's callbacks then read the newer object.
 */
public class GdtAdAdapter extends AbstractAdManager implements AdEventListener {
    /**
     * Read and cleared only by the banner onNoAD callback. While it is null, that callback returns
     * without reporting anything.
     */
    protected UnifiedBannerView bannerView;
    /**
     * Start time for the banner request-time events. loadSplash declares a local with the same
     * name, so splash timing never reads this field.
     */
    protected long requestStartTime;
    /**
     * reportBannerState sends its base-class fill and impression reports under this id.
     */
    protected String bannerPosId;
    /**
     * reportBannerState does nothing while this is null or empty.
     */
    protected String bannerPosName;
    /**
     * The feed view currently on screen or held back. Null means the next showFeed must take a
     * fresh view from the cache.
     */
    protected NativeExpressADView feedAdView;
    private PosInfo[] bannerPositions;
    private PosInfo[] splashPositions;
    private PosInfo[] interstitialPositions;
    private PosInfo[] rewardVideoPositions;
    /**
     * The interstitial onADClosed callback destroys whatever this holds at close time, if it is
     * non-null.
     */
    protected UnifiedInterstitialAD interstitialAd;
    /**
     * Set by showFeed and read by onFeedRendered. A positive value in either offset switches the
     * feed to absolute positioning.
     */
    private int feedOffsetX;
    private int feedOffsetY;
    protected HashMap<String, Object> loadingAds = new HashMap<>();
    /**
     * The GDT manager is initialised only when the config supplies a non-empty appId. A null or
     * empty id skips the call without any report.
     */
    @Override
    public void initSdk() {
        String appId = UnionSdkUtils.getInstance().getConfig().gdt.appId;
        if (!TextUtils.isEmpty(appId))
            GDTADManager.getInstance().initWith(context, appId);
    }

    /**
     * Returns every AdPosition value, so this adapter declares itself for all positions.
     */
    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        return AdConfigManager.AdPosition.values();
    }

    /**
     * Every shown notification goes through onAdClickedInternal with reportRequestTime true. For a
     * banner, that adds a request-time event if bannerListener is still set.
     */
    @Override
    protected void notifyAdShown(AdConfigManager.AdPosition position, String posId, String posName) {
        onAdClickedInternal(position, posId, posName, true);
    }

    /**
     * reportRequestTime decides whether the request-time event is reported. For banners it also needs
     * bannerListener to be set. bannerListener is cleared afterwards, so a later call reports
     * nothing until a new listener is assigned.
     */
    protected void onAdClickedInternal(AdConfigManager.AdPosition position, String posId, String posName, boolean reportRequestTime) {
        // The base-class notification runs first, and the banner-only extras follow it.
        super.notifyAdShown(position, posId, posName);
        if (position == AdConfigManager.AdPosition.banner) {
            if(bannerListener != null && reportRequestTime)
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - requestStartTime)
                        .build().report();
            bannerListener = null;
        }
    }

    /**
     * Routes failures through onAdErrorInternal with request-time reporting turned on.
     */
    @Override
    protected void notifyAdFailed(AdConfigManager.AdPosition position, String posId, String posName) {
        onAdErrorInternal(position, posId, posName, true);
    }

    /**
     * Unlike the shown path, the failure path sends the banner request-time event without checking
     * bannerListener, and it leaves bannerListener untouched.
     */
    protected void onAdErrorInternal(AdConfigManager.AdPosition position, String posId, String posName, boolean reportRequestTime) {
        super.notifyAdFailed(position, posId, posName);
        if (position == AdConfigManager.AdPosition.banner && reportRequestTime)
            new UmengEvent.EventTracker("ad_click_request_time")
                    .addParam("ID", posName)
                    .setValue(SystemClock.uptimeMillis() - requestStartTime)
                    .build().report();
    }

    // true 上报横幅填充，false 上报横幅展示
    protected void reportBannerState(boolean isFill) {
        // Without a position name, neither the UmengEvent nor the base-class report is sent.
        if (TextUtils.isEmpty(bannerPosName)) {
            return;
        }
        if (isFill) {
            new UmengEvent.EventTracker("tsa_ad_fill").addParam("ID", bannerPosName).build().report();
            reportFill(bannerPosId, AdConfigManager.AdPosition.banner);
        } else {
            new UmengEvent.EventTracker("tsa_ad_impression").addParam("ID", bannerPosName).build().report();
            reportImpression(bannerPosId, AdConfigManager.AdPosition.banner);
        }
    }

    /**
     * Unlike the other formats, the banner view is cached and adLoadListener.onAdLoaded is called
     * right after construction, before any GDT callback. Fill, failure and close arrive later
     * through the listener below.
     */
    @Override
    protected void loadBanner(Platform platform, AdLoadListener adLoadListener, int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        UnifiedBannerView bannerAd = new UnifiedBannerView(Utils.getActivity(), posId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // Receiving a banner counts as both a fill and a shown event. The fill is reported
                // first, then notifyAdShown may add the request-time event.
                reportBannerState(true);
                notifyAdShown(AdConfigManager.AdPosition.banner, posId, posName);
            }

            @Override
            public void onADExposure() {
                // Only exposure reports the banner impression, so a banner that is received but
                // never exposed counts as filled but not seen.
                reportBannerState(false);
            }

            @Override
            public void onADClosed() {
                // A banner close passes false here, while the feed close passes true.
                AdManager.getInstance().resetShowTime(false);
                // The banner is destroyed rather than hidden, so a later banner needs a fresh
                // load.
                removeBanner(posId, posName, true);
                if (adLoadListener != null) {
                    adLoadListener.onFinish();
                }
            }

            @Override
            public void onADClicked() {
                // The click is first passed to onAdFinish under the "tsa_ad_click" event name and
                // then reported to the base class.
                onAdFinish(AdConfigManager.AdPosition.banner, "tsa_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.banner);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // With no banner view held, the error is ignored completely: nothing is logged,
                // reported or notified.
                if (bannerView == null)
                    return;
                // The error is reported first, then the view is destroyed and the field and
                // container cleared. The failure notification comes last and also sends the banner
                // request-time event.
                reportError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                bannerView.destroy();
                (GdtAdAdapter.this).bannerView = null;
                bannerContainer.removeAllViews();
                notifyAdFailed(AdConfigManager.AdPosition.banner, posId, posName);
            }
        });
        cacheObject(posId, bannerAd, basePrice);
        adLoadListener.onAdLoaded(platform, false);
    }

    /**
     * Returns false only for banner and true for every other position.
     */
    @Override
    protected boolean isReportEnabled(AdConfigManager.AdPosition pos) {
        return pos != AdConfigManager.AdPosition.banner;
    }

    /**
     * With no preset size, the frame takes the screen width and width/6.4 as its height, for
     * example 1080 px wide gives round(168.75) = 169 px high. With a preset size of 600 x 100, the
     * container is set to 600 x 100, but the frame is round(100 * 6.4) = 640 px wide and 100 px
     * high. The frame therefore keeps the 6.4 ratio rather than matching the container width.
     */
    protected FrameLayout.LayoutParams createBannerLayoutParams() {
        FrameLayout.LayoutParams frameLp;
        if (!(bannerWidth > 0 && bannerHeight > 0)) {
            Point size = new Point();
            Utils.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            int width = size.x;
            int height = Math.round(width / 6.4f);
            frameLp = new FrameLayout.LayoutParams(width, height);
        } else {
            bannerContainer.getLayoutParams().width = (int) bannerWidth;
            bannerContainer.getLayoutParams().height = (int) bannerHeight;
            int width = Math.round(bannerHeight * 6.4f);
            int height = (int) bannerHeight;
            frameLp = new FrameLayout.LayoutParams(width, height);
        }
        return frameLp;
    }

    /**
     * fetchAdOnly only loads the splash, and the object stays in loadingAds until onADLoaded or
     * onNoAD removes it. The local requestStartTime hides the field of the same name, so each
     * splash request times itself.
     */
    @Override
    protected void loadSplash(Platform platform, AdLoadListener loadListener, int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        final long requestStartTime = SystemClock.uptimeMillis();
        SplashAD splashAD = new com.qq.e.ads.splash.SplashAD(Utils.getActivity(), posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // SPLASH_CLOSE is sent even when the views are already gone. Only the view removal
                // depends on the guard below.
                Utils.callback(AdEventType.SPLASH_CLOSE);
                if (contentView == null || splashContainer == null)
                    return;
                splashContainer.removeAllViews();
                contentView.removeView(splashContainer);
            }

            @Override
            public void onNoAD(AdError adError) {

                // The error is reported and the request time sent before the pending entry is
                // dropped and failure notified. notifyAdFailed adds no second request-time event,
                // because that extra report is limited to banner.
                reportError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - requestStartTime)
                        .build().report();
                loadingAds.remove(posId);
                notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
                // Failure is passed on through onAdLoadFailed, while success uses onAdLoaded
                // below.
                if (loadListener != null)
                    loadListener.onAdLoadFailed(platform);
            }

            @Override
            public void onADLoaded(long expireTs) {
                // expireTs is not used. The request-time event is sent before the object moves
                // from loadingAds to the cache.
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - requestStartTime)
                        .build().report();
                // Order matters: the pending splash is read from loadingAds before the entry is
                // removed. Reversing these steps would cache null.
                cacheObject(posId, loadingAds.get(posId), basePrice);
                loadingAds.remove(posId);
                new UmengEvent.EventTracker("tsa_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.splash);
                if (loadListener != null) {
                    loadListener.onAdLoaded(platform, false);
                }

            }

            @Override
            public void onADPresent() {
                // Presenting sends the shown notification and a "tsa_ad_impression" event. The
                // base-class impression report waits for onADExposure.
                notifyAdShown(AdConfigManager.AdPosition.splash, posId, posName);
                new UmengEvent.EventTracker("tsa_ad_impression").addParam("ID", posName).build().report();
                Utils.callback(AdEventType.SPLASH_SHOW);
            }

            @Override
            public void onADClicked() {
                onAdFinish(AdConfigManager.AdPosition.splash, "tsa_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.splash);
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                // Splash exposure uses the "tsa_ad_expose" event name, so it is counted apart from
                // the "tsa_ad_impression" event sent in onADPresent.
                new UmengEvent.EventTracker("tsa_ad_expose").addParam("ID", posName).build().report();
                reportImpression(posId, AdConfigManager.AdPosition.splash);
            }

        }, 3000);
        // The entry must exist before fetchAdOnly starts, because onADLoaded reads the splash back
        // by posId.
        loadingAds.put(posId, splashAD);
        splashAD.fetchAdOnly();
    }

    @Override
    public void loadInterstitialAd(Platform platform, AdLoadListener loadListener, int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        final long requestAdTime = SystemClock.uptimeMillis();
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(Utils.getActivity(), posId, new UnifiedInterstitialADListener() {

            @Override
            public void onNoAD(AdError adError) {
                // A failed load reports the error and request time, then informs only
                // loadListener. No notifyAdFailed is sent here, unlike the splash path.
                reportError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - requestAdTime)
                        .build().report();
                loadingAds.remove(posId);
                if (loadListener != null)
                    loadListener.onAdLoadFailed(platform);
            }

            @Override
            public void onADReceive() {
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - requestAdTime)
                        .build().report();
                // If no pending entry exists for posId, the fill is dropped: nothing is cached or
                // reported, and loadListener is not told.
                UnifiedInterstitialAD loadedAd = (UnifiedInterstitialAD) loadingAds.get(posId);
                if (loadedAd == null) {
                    return;
                }
                // Of the media callbacks, only a video error acts. It reports the error and sends
                // an interstitial failure notification after the ad was already received.
                loadedAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoReady(long videoDuration) {

                    }

                    @Override
                    public void onVideoError(com.qq.e.comm.util.AdError error) {
                        reportError(error.getErrorCode(), error.getErrorMsg(), posName);
                        notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
                    }

                    @Override
                    public void onVideoPageOpen() {

                    }

                    @Override
                    public void onVideoPageClose() {

                    }

                    @Override
                    public void onVideoInit() {

                    }

                    @Override
                    public void onVideoLoading() {

                    }

                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }
                });
                // Caching happens before the entry is removed, so the object read above is the one
                // stored.
                cacheInterstitial(posId, loadedAd, basePrice, platform.biddingPrice);
                loadingAds.remove(posId);
                new UmengEvent.EventTracker("tsa_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.interstitial);
                if (loadListener != null)
                    loadListener.onAdLoaded(platform, false);
            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onADExposure() {
                // Exposure is the interstitial's shown point. It sends the shown notification,
                // passes impressionEvent to handleShow, reports the impression and then sends
                // INTERSTITIAL_SHOW.
                notifyAdShown(AdConfigManager.AdPosition.interstitial, posId, posName);
                handleShow(AdConfigManager.AdPosition.interstitial, posName, impressionEvent);
                reportImpression(posId, AdConfigManager.AdPosition.interstitial);
                Utils.callback(AdEventType.INTERSTITIAL_SHOW);
            }

            @Override
            public void onADClicked() {
                onAdFinish(AdConfigManager.AdPosition.interstitial, "tsa_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.interstitial);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                // The destroyed object is the interstitialAd field, not the loadedAd that was
                // cached above.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                notifyAdClosed(AdConfigManager.AdPosition.interstitial, posId, posName);
                Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onVideoCached() {

            }
        });
        loadingAds.put(posId, iad);
        iad.loadFullScreenAD();
    }

    @Override
    public void loadRewardVideo(Platform platform, AdLoadListener loadListener, int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        final long loadAdTime = SystemClock.uptimeMillis();
        RewardVideoAD rewardVideoAD = new RewardVideoAD(Utils.getActivity(), posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - loadAdTime)
                        .build().report();
                // As with splash, the pending object must be read from loadingAds before the entry is
                // removed.
                cacheRewardVideo(posId, loadingAds.get(posId), basePrice, platform.biddingPrice);
                loadingAds.remove(posId);
                new UmengEvent.EventTracker("tsa_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.rewardVideo);
                if (loadListener != null)
                    loadListener.onAdLoaded(platform, false);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // Showing sends the shown notification and handleShow, while the base-class
                // impression report waits for onADExpose.
                notifyAdShown(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                handleShow(AdConfigManager.AdPosition.rewardVideo, posName, impressionEvent);
                Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
            }

            @Override
            public void onADExpose() {
                new UmengEvent.EventTracker("tsa_ad_expose").addParam("ID", posName).build().report();
                reportImpression(posId, AdConfigManager.AdPosition.rewardVideo);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward map is not read. The game gets only the REWARD_VIDEO_REWARD event.
                Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
            }

            @Override
            public void onADClick() {
                onAdFinish(AdConfigManager.AdPosition.rewardVideo, "tsa_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.rewardVideo);
            }

            @Override
            public void onVideoComplete() {
                // Video completion only sends an UmengEvent. The game is told of the reward
                // through onReward, not here.
                new UmengEvent.EventTracker("tsa_ad_reward_done").addParam("ID", posName).build().report();
            }

            @Override
            public void onADClose() {
                notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
            }

            @Override
            public void onError(AdError adError) {
                // The pending entry is dropped only after the error and request time have been
                // reported. As with the interstitial, only loadListener hears of the failure.
                reportError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - loadAdTime)
                        .build().report();
                if (loadingAds != null && loadingAds.containsKey(posId))
                    loadingAds.remove(posId);
                if (loadListener != null)
                    loadListener.onAdLoadFailed(platform);
            }
        }, false);
        // The entry must exist before loadAD, because onADLoad reads the object back by posId.
        loadingAds.put(posId, rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    @Override
    protected void showRewardVideo(AdStateListener listener, String posId, String posName) {
    }

    @Override
    protected void showInterstitial(AdStateListener listener, String posId, String posName){}

    @Override
    public void reportLoadError(String msg, String posName) {}

    /**
     * Positioning rule: a positive offset on either axis places the container at exactly
     * (feedOffsetX, feedOffsetY) with no gravity. Otherwise it is centred at the bottom. For
     * example, (0, 300) puts it at x = 0, y = 300, while (0, 0) or (-5, -5) puts it at the bottom
     * centre.
     */
    protected void onFeedRendered(final String posId, final String posName) {
        notifyAdShown(AdConfigManager.AdPosition.feed, posId, posName);
        if (feedContainer != null) {
            if (feedOffsetX > 0 || feedOffsetY > 0) {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setX(feedOffsetX);
                feedContainer.setY(feedOffsetY);
            } else {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
        }
    }

    /**
     * Failure passes the feed position, so onAdErrorInternal sends no request-time event.
     */
    protected void onFeedRenderFailed(final String posId, final String posName) {
        notifyAdFailed(AdConfigManager.AdPosition.feed, posId, posName);
    }

    @Override
    protected void loadFeed(Platform platform, float width, float height, AdLoadListener loadListener, int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        if (width > 0 && height > 0) {
            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            adSize = new ADSize((int)(width / density + 0.5f), (int)(height / density + 0.5f));
        }
        long loadAdTime = SystemClock.uptimeMillis();
        final NativeExpressAD expressAD = new NativeExpressAD(context, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                reportError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - loadAdTime)
                        .build().report();
                if (loadListener != null)
                    loadListener.onAdLoadFailed(platform);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - loadAdTime)
                        .build().report();
                if (adList == null) {
                    return;
                }
                if (adList.size() <= 0) {
                    return;
                }
                new UmengEvent.EventTracker("tsa_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.feed);
                // Only the first view is cached, which matches the single ad requested by
                // loadAD(1).
                cacheObject(posId, adList.get(0), basePrice);
                if (loadListener != null)
                    loadListener.onAdLoaded(platform, false);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                onFeedRenderFailed(posId, posName);
                Utils.callback(AdEventType.FEED_RENDER_FAIL);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // The rendered view is added before positioning, so onFeedRendered places a
                // container that already holds the ad.
                feedContainer.addView(adView);
                onFeedRendered(posId, posName);
                Utils.callback(AdEventType.FEED_RENDER_SUCCESS);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                new UmengEvent.EventTracker("tsa_ad_impression").addParam("ID", posName).build().report();
                reportImpression(posId, AdConfigManager.AdPosition.feed);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                onAdFinish(AdConfigManager.AdPosition.feed, "tsa_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.feed);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // A closed feed is destroyed and removed from the cache, and the show timer is
                // reset with true.
                removeFeed(posId, posName, true);
                AdManager.getInstance().resetShowTime(true);
                if (loadListener != null)
                    loadListener.onFinish();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        expressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setDetailPageMuted(true) // 视频详情页播放时的初始状态为静音
                .build()); // 设置 VideoOption
        // The play policy is set both inside VideoOption and directly on the ad object, with the
        // same value 1.
        expressAD.setVideoPlayPolicy(1);
        // Requests one ad, matching onADLoaded, which caches only the first view.
        expressAD.loadAD(1);
    }

    @Override
    public void showFeed(final AdStateListener listener, final String posId, int startX, int startY, final String posName) {
        // The offsets are stored before rendering because onFeedRendered reads them when the
        // render succeeds.
        feedContainer.setVisibility(View.VISIBLE);
        feedReported = false;
        // feedListener is replaced on each call, so only the latest caller's listener is held.
        feedListener = listener;
        feedOffsetX = startX;
        feedOffsetY = startY;
        // With no view held, the cached ad is taken and rendered, and positioning happens in
        // onRenderSuccess. With a view already held, it is repositioned at once and an impression
        // is reported under posName.
        if (feedAdView == null) {
            // If the cache has nothing for posId, feedAdView stays null and the container is left
            // visible but empty.
            feedAdView = (NativeExpressADView) takeObject(posId, false);
            if (feedAdView != null) {
                feedContainer.removeAllViews();
                feedAdView.render();
            }
        } else {
            // The held view is shown again whatever posId is passed, with no new render.
            notifyAdShown(AdConfigManager.AdPosition.feed, posId, posName);
            if (feedOffsetX > 0 || feedOffsetY > 0) {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setX(feedOffsetX);
                feedContainer.setY(feedOffsetY);
            } else {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
            new UmengEvent.EventTracker("tsa_ad_impression").addParam("ID", posName).build().report();
        }
    }

    @Override
    public void removeFeed(String posId, String posName, boolean destroy) {
        // destroy drops the view from the cache, so the next showFeed must take a new ad.
        // Otherwise the container is only hidden.
        if (destroy) {
            if (feedAdView != null) {
                // The view is removed from the cache before it is destroyed, so no cache entry
                // points at a destroyed view.
                removeObject(posId, feedAdView);
                feedAdView.destroy();
                feedAdView = null;
            }
            feedContainer.removeAllViews();
        } else {
            // The view is kept in feedAdView, so the next showFeed takes the reuse branch instead
            // of loading anew.
            feedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportError(int errorCode, String errorMsg, String posName) {
	    // Every error is logged as code_message_posName before it is sorted into a tracker event.
	    UnionLog.logError(GdtAdAdapter.class.getName(),errorCode + "_" + errorMsg + "_" + posName);
        if (errorCode == 5012) {//缓存过期
            new UmengEvent.EventTracker("tsa_ad_cache_expired").addParam("ID", posName).build().report();
        } else if(errorCode == 5013) {//请求过于频繁
            new UmengEvent.EventTracker("tsa_ad_request_frequently").addParam("ID", posName).build().report();
        } else {
            // Other codes fold everything into the ID parameter. For example, code 4001 with
            // message "fail" for position "home" gives "home_4001_fail".
            new UmengEvent.EventTracker("tsa_ad_error").addParam("ID", posName + "_" + errorCode + "_" + errorMsg).build().report();
        }
    }

    /**
     * Returns the inherited gdtName.
     */
    @Override
    protected String getPlatformName() { return gdtName; }
}
