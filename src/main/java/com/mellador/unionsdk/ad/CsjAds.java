/*
 * CsjAds connects the TTAdSdk ad library to AbstractAdManager for splash, banner, interstitial,
 * reward-video and feed positions. initSdk configures the library and obtains the TTAdManager, so
 * it must run before any load, since each load method calls adManager.createAdNative. Each load
 * builds an AdSlot, requests one ad, records request time and fill events, attaches interaction
 * listeners, caches the ad by position id and then reports success or failure to the
 * AdLoadListener. Show and render steps later take the cached ad out again, put its view into the
 * inherited containers and send shows, clicks, closes and failures through the notify and report
 * helpers and Utils.callback. The hidden flags and the reward flag are fields shared between these
 * callbacks, and the inner SplashClickEyeHandler moves a shown splash view into the click-eye
 * overlay.
 */
package com.mellador.unionsdk.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.common.utils.UnionLog;
import com.mellador.unionsdk.utils.SplashClickEyeManager;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Ad-manager backend built on TTAdSdk. Loaded ads live in the inherited cache under their position
 * id until a show or render call takes them out.
 */
public class CsjAds extends AbstractAdManager implements AdEventListener {
    /**
     * Log tag that reportError passes to UnionLog.logError.
     */
    private final static String TAG = "com.mellador.unionsdk.a.g";
    /**
     * Ad loading timeout
     */
    private final int timeoutMillis = 3000;
    /**
     * A single instance is created in initSdk and shared by splash, banner and feed ads of
     * interaction type 4 and by every reward video. It stays null until initSdk runs.
     */
    private AppDownloadListener downloadListener;

    /**
     * Assigned in initSdk even when the SDK init was skipped; null before that, so any load call
     * before initSdk fails on it.
     */
    private TTAdManager adManager;
    /**
     * Set on each splash show by bindSplashClickEye, replacing the previous value.
     */
    private SplashClickEyeManager clickEyeManager;
    /**
     * Handler for the current splash; replaced each time a splash is shown.
     */
    private SplashClickEyeHandler splashClickEye;

    /**
     * Checked in the banner's onRenderSuccess; while true, a rendered banner is neither attached
     * nor reported as shown.
     */
    protected boolean bannerHidden = false;
    /**
     * True only between a verified reward and the close of that reward video; it decides whether a
     * skip is reported to the game.
     */
    private boolean rewardVerified = false;
    /**
     * Checked in the feed's onRenderSuccess; while true, the rendered feed view is not attached
     * and no dislike or download listener is bound.
     */
    protected boolean feedHidden = false;

    /**
     * Checked in the banner's onRenderFail; when it is non-null it is destroyed and cleared there,
     * and the failure is reported.
     */
    protected TTNativeExpressAd bannerAd;

    /**
     * Holds the last feed ad that renderCachedAd took from the cache and asked to render.
     */
    protected TTNativeExpressAd renderedFeedAd;

    /**
     * Reads appId and appName from the union config and starts the SDK only when both are
     * non-empty, then always fetches the ad manager and creates the shared download listener.
     */
    @Override
    public void initSdk() {
        String id = UnionSdkUtils.getInstance().getConfig().csj.appId;
        String name = UnionSdkUtils.getInstance().getConfig().csj.appName;
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            // Builder settings here are fixed values; asyncInit(true) lets the SDK finish
            // initialising in the background, so init returns before it is ready.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(id).useTextureView(false).appName(name)
                    .titleBarTheme(1)
                    .allowShowNotify(true).allowShowPageWhenScreenLock(true)
                    .debug(false).directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false).asyncInit(true)
                    .build();
            // Both init callbacks are empty, so the result of init is neither logged nor awaited.
            TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {

                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }

        // Runs outside the if, so adManager is set even when appId or appName is missing.
        adManager = TTAdSdk.getAdManager();
        downloadListener = new AppDownloadListener();
    }

    /**
     * Returns every AdPosition value, so this backend takes part in all positions.
     */
    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        return AdConfigManager.AdPosition.values();
    }

    @Override
    protected void loadSplash(final Platform platform, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Baseline for the request-time event; the elapsed time is reported on error and on a
        // non-null load, but not on timeout.
        final long uptimeMillis = SystemClock.uptimeMillis();
        adManager.createAdNative(context).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Error, timeout and empty results all call onAdLoadFailed on the listener. A
                // real fill calls onAdLoaded with false after caching.
                reportError(code, msg, posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                if (null != listener)
                    listener.onAdLoadFailed(platform);
            }

            // A timeout only reports failure to the listener; no error event or request-time event
            // is recorded.
            @Override
            public void onTimeout() {
                if (null != listener)
                    listener.onAdLoadFailed(platform);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad counts as a failed load and records no events.
                if (null == ttSplashAd) {
                    if (null != listener)
                        listener.onAdLoadFailed(platform);
                    return;
                }
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                new UmengEvent.EventTracker("union_ad_fill").addParam("ID", posName).build().report();
                // The fill is reported to both trackers before caching, so fill counts include ads
                // that are never shown.
                reportFill(posId, AdConfigManager.AdPosition.splash);

                // Caching happens before onAdLoaded so that a show started from the listener can
                // already find the ad through pollObject.
                cacheObject(posId, ttSplashAd, basePrice);

                if (null != listener)
                    listener.onAdLoaded(platform, false);
            }
        }, timeoutMillis);
    }

    /**
     * Takes the cached splash for posId and attaches its view. When the ad has no view, it runs
     * the same close path as skip and reports a failure instead.
     */
    protected void showSplash(final String posId, final String posName) {
        TTSplashAd ttSplashAd = (TTSplashAd) pollObject(posId);
        // Nothing is cached for this id, so there is nothing to show and no event is sent.
        if (null == ttSplashAd) {
            return;
        }
        View view = ttSplashAd.getSplashView();
        if (view != null) {
            // The click-eye handler is bound before the view is attached, so the ad has its
            // listener from the first frame.
            bindSplashClickEye(ttSplashAd, view);

            Utils.callback(AdEventType.SPLASH_SHOW);
            // The ad view goes into splashContainer and then splashContainer into contentView. If
            // either container is null, the show callbacks still fire but nothing appears.
            if (contentView != null && splashContainer != null) {
                splashContainer.addView(view);
                contentView.addView(splashContainer);
            }
            notifyAdShown(AdConfigManager.AdPosition.splash, posId, posName);
        } else {
            // A missing splash view is treated like a closed splash, so the game leaves its splash
            // state before notifyAdFailed runs.
            Utils.callback(AdEventType.SPLASH_CLOSE);
            if (contentView != null && splashContainer != null) {
                splashContainer.removeAllViews();
                contentView.removeView(splashContainer);
            }
            notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
        }

        // The interaction listener is set after the show handling above. Skip and time-over both
        // clear and detach splashContainer in the same way as the failure branch.
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A click goes through onAdFinish with the union_ad_click event and is then
                // reported against the splash position.
                onAdFinish(AdConfigManager.AdPosition.splash, "union_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.splash);
            }

            @Override
            public void onAdShow(View view, int type) {
                // The impression is recorded only when the SDK reports the show, which is separate
                // from notifyAdShown above.
                new UmengEvent.EventTracker("union_ad_impression").addParam("ID", posName).build().report();
                reportImpression(posId, AdConfigManager.AdPosition.splash);
            }

            @Override
            public void onAdSkip() {
                Utils.callback(AdEventType.SPLASH_CLOSE);
                if (contentView != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    contentView.removeView(splashContainer);
                }
            }

            @Override
            public void onAdTimeOver() {
                Utils.callback(AdEventType.SPLASH_CLOSE);
                if (contentView != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    contentView.removeView(splashContainer);
                }
            }
        });

        // interaction type 4: app download ad
        if (ttSplashAd.getInteractionType() == 4) {
            ttSplashAd.setDownloadListener(downloadListener);
        }
    }

    /**
     * Builds a SplashClickEyeHandler for this ad and registers both the handler and the shared
     * SplashClickEyeManager. It needs a live activity from Utils.getActivity(), whose decor view
     * goes to the manager.
     */
    private void bindSplashClickEye(TTSplashAd ttSplashAd, View splashView) {
        if (ttSplashAd == null || splashView == null) {
            return;
        }

        // The handler gets splashContainer as the view it will float, and click-eye support turned
        // on.
        splashClickEye = new SplashClickEyeHandler(Utils.getActivity(), ttSplashAd, splashContainer, true);
        ttSplashAd.setSplashClickEyeListener(splashClickEye);

        clickEyeManager = SplashClickEyeManager.getInstance();
        clickEyeManager.attach(ttSplashAd, splashView, Utils.getActivity().getWindow().getDecorView());
    }

    /**
     * Requests banner ads for platform.posId sized from bannerWidth and bannerHeight, binds the
     * render, click and dislike listeners on the first one, and caches it with basePrice.
     */
    @Override
    protected void loadBanner(final Platform platform, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        float expressViewWidth;
        float expressViewHeight;

        // Screen density, used to turn the pixel banner size into dp for the express size.
        final float scale = context.getResources().getDisplayMetrics().density;
        if (bannerWidth > 0 && bannerHeight > 0) {
            // Pixels become dp, rounded by adding 0.5 and truncating. For example, bannerHeight
            // 150 at density 3 gives 150/3+0.5 = 50.5, which becomes 50; bannerWidth 1080 gives
            // 360.5, which becomes 360.
            expressViewHeight = (int) (bannerHeight / scale + 0.5f);
            expressViewWidth = (int) (bannerWidth / scale + 0.5f);
            // The container is sized in pixels to match. This assumes bannerContainer already has
            // layout params.
            bannerContainer.getLayoutParams().width = (int) bannerWidth;
            bannerContainer.getLayoutParams().height = (int) bannerHeight;
        } else {
            // Defaults used when either dimension is 0 or negative: 600 by 60 dp.
            expressViewHeight = 60;
            expressViewWidth = 600;
        }

        // Up to three ads are requested, but only the first one in the list is used. The image
        // height is 60 dp in pixels; for example, density 2.75 gives 165.5, which becomes 165.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(600, (int) (60 * scale + 0.5f))
                .build();

        final long uptimeMillis = SystemClock.uptimeMillis();
        adManager.createAdNative(context).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(code, message, posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                if (null != listener)
                    listener.onAdLoadFailed(platform);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list counts as a failed load, with no events.
                if (list == null || list.size() == 0) {
                    if (null != listener)
                        listener.onAdLoadFailed(platform);
                    return;
                }

                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                new UmengEvent.EventTracker("union_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.banner);

                TTNativeExpressAd ad = list.get(0);
                // Interval in milliseconds between rotating banner creatives: 30 * 1000 = 30
                // seconds.
                ad.setSlideIntervalTime(30 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onAdFinish(AdConfigManager.AdPosition.banner, "union_ad_click", posName);
                        reportClick(posId, AdConfigManager.AdPosition.banner);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new UmengEvent.EventTracker("union_ad_impression").addParam("ID", posName).build().report();
                        reportImpression(posId, AdConfigManager.AdPosition.banner);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // Only acts when bannerAd holds an ad, so a render failure with bannerAd
                        // null is silent.
                        if (null != bannerAd) {
                            bannerAd.destroy();
                            bannerAd = null;
                            notifyAdFailed(AdConfigManager.AdPosition.banner, posId, posName);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The banner view replaces whatever the container held, but only while
                        // bannerHidden is false.
                        if (!bannerHidden) {
                            // Earlier content is removed first so that only one banner is in the
                            // container at a time.
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(view);

                            notifyAdShown(AdConfigManager.AdPosition.banner, posId, posName);
                        }
                    }
                });
                // isBanner true sends a dislike to the banner removal path.
                bindDislike(ad, false, true, posId, posName, listener);
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(downloadListener);
                }

                // Rendering is not started here; the cached ad is rendered later, and only then do
                // the render callbacks above fire.
                cacheObject(posId, ad, basePrice);

                if (null != listener)
                    listener.onAdLoaded(platform, false);
            }
        });
    }

    /**
     * Attaches a dislike callback that records a close event, resets the show timer, removes the
     * banner or feed view and calls listener.onFinish. Nothing is attached when no activity is
     * available.
     */
    private void bindDislike(final TTNativeExpressAd ad, boolean customStyle, final boolean isBanner, final String posId, final String posName, final AdLoadListener listener) {
        final Activity activityContext = Utils.getActivity();
        if (activityContext == null) {
            return;
        }

        ad.setDislikeCallback(Utils.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The same ad_banner_close event name is recorded for both banner and feed
                // dislikes.
                new UmengEvent.EventTracker("ad_banner_close").addParam("ID", posName).build().report();

                // Banners reset the show time with false and feeds with true; both removals pass
                // true as their last argument.
                if (isBanner) {
                    AdManager.getInstance().resetShowTime(false);
                    removeBanner(posId, posName, true);
                } else {
                    AdManager.getInstance().resetShowTime(true);
                    removeFeed(posId, posName, true);
                }

                if (null != listener) {
                    listener.onFinish();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    @Override
    public void loadInterstitialAd(final Platform platform, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        // With no activity, the orientation stays portrait (slot value 1).
        boolean isLandscape = false;
        if (null != Utils.getActivity())
            isLandscape = Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // slot orientation: 1 portrait, 2 landscape
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(isLandscape ? 2 : 1)
                .build();

        TTAdNative nativeVideoAD = adManager.createAdNative(context);

        final long uptimeMillis = SystemClock.uptimeMillis();
        nativeVideoAD.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(code, message, posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                if (null != listener)
                    listener.onAdLoadFailed(platform);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Fill is reported before the request time here, which is the reverse of the
                // splash, banner and feed paths.
                new UmengEvent.EventTracker("union_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.interstitial);

                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    // The interstitial's show event is sent to the game only after the show,
                    // handleShow and the impression report have run.
                    @Override
                    public void onAdShow() {
                        // A show is passed to the listener through notifyAdShown, then the impression
                        // event is recorded through handleShow.
                        notifyAdShown(AdConfigManager.AdPosition.interstitial, posId, posName);
                        handleShow(AdConfigManager.AdPosition.interstitial, posName, impressionEvent);

                        reportImpression(posId, AdConfigManager.AdPosition.interstitial);

                        Utils.callback(AdEventType.INTERSTITIAL_SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A bar click is the only click this ad reports.
                        onAdFinish(AdConfigManager.AdPosition.interstitial, "union_ad_click", posName);
                        reportClick(posId, AdConfigManager.AdPosition.interstitial);
                    }

                    @Override
                    public void onAdClose() {
                        // The listener hears of the close through notifyAdClosed before the game gets
                        // the close event.
                        notifyAdClosed(AdConfigManager.AdPosition.interstitial, posId, posName);
                        Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                // Interstitials use cacheInterstitial, which also stores the bidding price, unlike
                // cacheObject.
                cacheInterstitial(posId, ttFullScreenVideoAd, basePrice, platform.biddingPrice);

                if (null != listener)
                    listener.onAdLoaded(platform, false);
            }

            // Both cache callbacks are empty, so the listener is told about a load as soon as the
            // ad object arrives, before its video is cached.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    @Override
    public void loadRewardVideo(final Platform platform, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setUserID("123")
                .setMediaExtra("media_extra")
                .setOrientation(1)
                .build();

        final long uptimeMillis = SystemClock.uptimeMillis();
        adManager.createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(code, message, posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                if (null != listener)
                    listener.onAdLoadFailed(platform);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                new UmengEvent.EventTracker("union_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.rewardVideo);

                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                // Callbacks send show, click, close, error, reward and skip events; rewardVerified
                // links the reward callback to the skip callback.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        notifyAdShown(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                        handleShow(AdConfigManager.AdPosition.rewardVideo, posName, impressionEvent);

                        reportImpression(posId, AdConfigManager.AdPosition.rewardVideo);
                        Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onAdFinish(AdConfigManager.AdPosition.rewardVideo, "union_ad_click", posName);
                        reportClick(posId, AdConfigManager.AdPosition.rewardVideo);
                    }

                    @Override
                    public void onAdClose() {
                        // Cleared on close so that the next reward video starts unverified.
                        rewardVerified = false;
                        notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                        Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        // The fixed code 10086 is neither -8 nor -11, so reportError records it
                        // under the general error event.
                        reportError(10086, "custom err, onVideoError", posName);
                        notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int err_code, String err_msg) {
                        // Only a verified reward sets the flag and grants the reward.
                        if (!rewardVerify) {
                            return;
                        }
                        rewardVerified = true;
                        new UmengEvent.EventTracker("union_ad_reward_done").addParam("ID", posName).build().report();
                        Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
                    }

                    // A skip is sent to the game only when no verified reward came first. For
                    // example, verify then skip sends REWARD_VIDEO_REWARD only, while a skip with
                    // no verify sends REWARD_VIDEO_SKIP.
                    @Override
                    public void onSkippedVideo() {
                        if (!rewardVerified) {
                            Utils.callback(AdEventType.REWARD_VIDEO_SKIP);
                        }
                    }
                });
                // Reward videos always get the download listener, whatever their interaction type.
                ttRewardVideoAd.setDownloadListener(downloadListener);

                cacheRewardVideo(posId, ttRewardVideoAd, basePrice, platform.biddingPrice);

                if (null != listener)
                    listener.onAdLoaded(platform, false);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    @Override
    protected void loadFeed(final Platform platform, float feedWidth, float feedHeight, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        // Default width is the screen width in dp plus 0.5, kept as a float. For example, 1080 px
        // at density 2.75 gives about 392.7 + 0.5 = 393.2. A height of 0 is passed when no height
        // is given.
        float expressWidth = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density + 0.5f; //dp
        float expressHeight = 0f;                    //dp

        // Each positive dimension overrides its default; a dimension of 0 keeps the default.
        if (feedWidth > 0 || feedHeight > 0) {
            // Density comes from the current activity, so an activity must be available whenever a
            // size is given.
            final float scale = Utils.getActivity().getResources().getDisplayMetrics().density;
            if (feedHeight > 0) {
                // Pixels to dp without truncation. For example, feedHeight 600 at density 2 gives
                // 300.5.
                expressHeight = feedHeight / scale + 0.5f;
            }
            if (feedWidth > 0) {
                expressWidth = feedWidth / scale + 0.5f;
            }
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdCount(1)
                .build();

        final long uptimeMillis = SystemClock.uptimeMillis();
        adManager.createAdNative(context).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(code, message, posName);
                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                if (null != listener)
                    listener.onAdLoadFailed(platform);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result reports back as a failed load, as the banner path does.
                if (list == null || list.isEmpty()) {
                    if (null != listener)
                        listener.onAdLoadFailed(platform);
                    return;
                }

                new UmengEvent.EventTracker("ad_click_request_time")
                        .addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - uptimeMillis)
                        .build()
                        .report();

                new UmengEvent.EventTracker("union_ad_fill").addParam("ID", posName).build().report();
                reportFill(posId, AdConfigManager.AdPosition.feed);

                // Only the first ad in the list is used; setAdCount(1) asks for one.
                final TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onAdFinish(AdConfigManager.AdPosition.feed, "union_ad_click", posName);
                        reportClick(posId, AdConfigManager.AdPosition.feed);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new UmengEvent.EventTracker("union_ad_impression").addParam("ID", posName).build().report();
                        reportImpression(posId, AdConfigManager.AdPosition.feed);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // The game hears of the render failure first; then the failure is reported
                        // through notifyAdFailed.
                        Utils.callback(AdEventType.FEED_RENDER_FAIL);
                        notifyAdFailed(AdConfigManager.AdPosition.feed, posId, posName);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Rendering only attaches the view while feedHidden is false. The dislike
                        // and download listeners are bound here, at render time, rather than at
                        // load.
                        if (!feedHidden) {
                            Utils.callback(AdEventType.FEED_RENDER_SUCCESS);
                            bindDislike(ad, false, false, posId, posName, listener);
                            if (ad.getInteractionType() == 4) {
                                ad.setDownloadListener(downloadListener);
                            }

                            // Offsets of 0 make placeFeedView anchor the container at bottom
                            // centre. The width and height come from the render callback in dp.
                            placeFeedView(view, 0, 0, width, height);

                            notifyAdShown(AdConfigManager.AdPosition.feed, posId, posName);
                        }
                    }
                });

                cacheObject(posId, ad, basePrice);

                if (null != listener)
                    listener.onAdLoaded(platform, false);
            }
        });
    }

    /**
     * Adds the feed view to feedContainer without clearing it, so callers clear it first as
     * renderCachedAd does. It then positions the container and sizes it from dp to pixels.
     */
    protected void placeFeedView(View view, int left, int top, float width, float height) {
        if (feedContainer != null) {
            feedContainer.addView(view);
            // A positive left or top places the container at absolute x and y with no gravity;
            // otherwise it is anchored at bottom centre. This assumes the container has
            // FrameLayout params.
            if (left > 0 || top > 0) {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setX(left);
                feedContainer.setY(top);
            } else {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.CENTER | Gravity.BOTTOM;
            }

            final float scale = Utils.getActivity().getResources().getDisplayMetrics().density;
            // dp back to pixels, rounded. For example, width 300 at density 3 gives 900.5, which
            // becomes 900.
            feedContainer.getLayoutParams().width = (int) (width * scale + 0.5f);
            feedContainer.getLayoutParams().height = (int) (height * scale + 0.5f);
        }
    }

    @Override
    protected String getPlatformName() {
        return pangleName;
    }

    /**
     * Clears feedContainer, takes the cached feed ad for posId out with takeObject(posId, false)
     * and asks it to render. The express listener bound in loadFeed then attaches the view when
     * rendering succeeds.
     */
    protected void renderCachedAd(final String posId, int left, int top) {
        if (feedContainer != null) {
            feedContainer.removeAllViews();
        }

        renderedFeedAd = (TTNativeExpressAd) takeObject(posId, false);
        if (null != renderedFeedAd)
            renderedFeedAd.render();
    }

    @Override
    public void reportError(int code, String message, String posName) {
        String tips = code + "_" + message + "_" + posName;
        UnionLog.logError(TAG, tips);

        if (code == -8) {
            new UmengEvent.EventTracker("union_ad_request_frequently").addParam("ID", posName).build().report();
        } else if (code == -11) {
            new UmengEvent.EventTracker("union_ad_cache_expired").addParam("ID", posName).build().report();
        } else {
            new UmengEvent.EventTracker("union_ad_error").addParam("ID", posName + "_" + code + "_" + message).build().report();
        }
    }

    @Override
    protected void showRewardVideo(AdStateListener listener, String pos_id, String pos_name) {

    }

    @Override
    protected void showInterstitial(AdStateListener listener, String pos_id, String pos_name) {

    }

    @Override
    public void reportLoadError(String msg, String posName) {

    }

    /**
     * Handles the SDK's click-eye callbacks for one splash. When enabled, it floats the held view
     * into the activity's content view at animation start and removes the splash container when
     * the animation finishes.
     */
    public class SplashClickEyeHandler implements ISplashClickEyeListener {
        /**
         * A soft reference lets the activity be collected; showClickEye returns early once it is
         * gone.
         */
        private SoftReference<Activity> activityRef;
        private TTSplashAd splashAd;
        private View splashView;
        private boolean supportClickEye = false;

        /**
         * Stores the activity, ad, view to float and whether click-eye handling is enabled.
         */
        public SplashClickEyeHandler(Activity activity, TTSplashAd splashAd, View splashView, boolean supportClickEye) {
            this.activityRef = new SoftReference<Activity>(activity);
            this.splashAd = splashAd;
            this.splashView = splashView;
            this.supportClickEye = supportClickEye;
        }


        @Override
        public void onSplashClickEyeAnimationStart() {
            if (supportClickEye) {
                showClickEye();
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            // At the end, the shared manager is cleared before the splash container is detached
            // from contentView.
            if (supportClickEye) {
                SplashClickEyeManager.getInstance().clear();
                removeSplashView();
            }
        }

        @Override
        public boolean isSupportSplashClickEye(boolean is) {
            SplashClickEyeManager.getInstance().setShowing(is);
            return false;
        }


        /**
         * Same detach steps as the splash skip and time-over paths: empty splashContainer, then
         * remove it from contentView.
         */
        private void removeSplashView() {
            if (contentView != null && splashContainer != null) {
                splashContainer.removeAllViews();
                contentView.removeView(splashContainer);
            }

        }

        private void showClickEye() {
            // Needs a live activity, an ad and a view; if any is missing, nothing is floated.
            if (activityRef.get() == null || splashAd == null || splashView == null) {
                return;
            }

            SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
            ViewGroup content = (ViewGroup) activityRef.get().findViewById(android.R.id.content);
            // The activity's content view is passed as both container arguments of floatClickEye.
            manager.floatClickEye(splashView, content, content, new SplashClickEyeManager.ClickEyeCallback() {

                @Override
                public void onClickEyeEnd() {
                    // When the floating ends, the ad is told that its click-eye animation has
                    // finished.
                    if (splashAd != null) {
                        splashAd.splashClickEyeAnimationFinish();
                    }
                }

                @Override
                public void onClickEyeStart(int time) {
                }
            });
        }
    }

}
