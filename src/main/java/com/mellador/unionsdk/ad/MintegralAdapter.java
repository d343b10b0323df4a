/*
 * Connects the MBridge ad SDK to the shared ad manager for four positions: reward video,
 * interstitial, banner and splash. Load methods build an SDK handler or view, attach listeners and
 * store it in the base cache (cacheObject, cacheRewardVideo, cacheInterstitial). Show methods take
 * it back out and run it, and SDK callbacks feed the base notify methods, tracker events and
 * report calls. requestBid can run first and write a bid token and prices onto the Platform; a
 * later reward video or interstitial load takes the bid path only while that token is non-empty.
 * Banner state lives in fields shared by showBanner, the banner listener, handleAdShown and
 * removeBanner: the attached view, the load start time, the timeout task and the current ids.
 */
package com.mellador.unionsdk.ad;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.common.utils.UnionLog;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.text.DecimalFormat;
import java.util.Map;

public class MintegralAdapter extends AbstractAdManager {
    private static final String TAG = MintegralAdapter.class.getName();
    /**
     * The banner currently attached to bannerContainer, or null. showBanner takes a new one from
     * the cache only while this is null. The load-failure, timeout and destroy paths release it
     * and set it back to null, and each listener callback checks it first.
     */
    private MBBannerView bannerView;
    /**
     * Uptime in ms when showBanner last called load(). handleAdShown and notifyAdFailed subtract
     * it from the current uptime to report how long the banner took.
     */
    private long loadStartTime;
    /**
     * The pending 3-second timeout for the current banner load. It is kept in a field so that
     * showBanner, handleAdShown and the load-failure callback can each remove it from handler.
     */
    private Runnable bannerTimeoutTask;
    /**
     * Set by showBanner and read by reportBannerEvent, so fill and impression reports use the ids
     * of the banner last shown. While the name is still empty, reportBannerEvent sends nothing.
     */
    private String bannerPosName;
    private String bannerPosId;

    /**
     * Empty in this adapter, so a call here reports nothing. Load and show errors go through
     * reportLoadError.
     */
    @Override
    public void reportError(int code, String msg, String posName) {

    }

    /**
     * Both the app id and the app key must be non-empty. If either is empty, this returns without
     * touching the SDK.
     */
    @Override
    public void initSdk() {
        String appId = UnionSdkUtils.getInstance().getConfig().mtg.appId;
        String appKey = UnionSdkUtils.getInstance().getConfig().mtg.appKey;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            // The configuration map is built from the two keys, and init receives it together with
            // the adapter's context.
            Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);
            sdk.init(map, context);
        }
    }

    /**
     * Feed is not in this list, and loadFeed below is empty.
     */
    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        return new AdConfigManager.AdPosition[]{
                AdConfigManager.AdPosition.rewardVideo, AdConfigManager.AdPosition.interstitial,
                AdConfigManager.AdPosition.banner, AdConfigManager.AdPosition.splash
        };
    }

    /**
     * Returns false only for banner and splash. Both positions send their own request, fill and
     * impression reports from this class.
     */
    @Override
    protected boolean isReportEnabled(AdConfigManager.AdPosition position) {
        return position != AdConfigManager.AdPosition.banner && position != AdConfigManager.AdPosition.splash;
    }
    @Override
    protected void notifyAdShown(AdConfigManager.AdPosition position, String posId, String posName) {
        // A show of any position ends up in handleAdShown with reportLoadTime true.
        handleAdShown(position, posId, posName, true);
    }

    /**
     * The base notifyAdShown is always run. The banner-only cleanup follows it. The time is
     * reported only while a banner listener is set and reportLoadTime is true, and the listener is
     * cleared either way, so one show reports this time at most once.
     */
    protected void handleAdShown(AdConfigManager.AdPosition position, String posId, String posName, boolean reportLoadTime) {
        super.notifyAdShown(position, posId, posName);
        if (position == AdConfigManager.AdPosition.banner) {
            if (bannerTimeoutTask != null) {
                handler.removeCallbacks(bannerTimeoutTask);
            }
            if (bannerListener != null && reportLoadTime) {
                // The event value is the time from load() to impression. For example, a load at
                // uptime 10000 and an impression at 11200 give 1200 ms.
                new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                        .setValue(SystemClock.uptimeMillis() - loadStartTime).build().report();
            }
            bannerListener = null;
        }
    }

    /**
     * For a banner, the elapsed time since loadStartTime goes out under the same event name a
     * successful show uses, and only then does the base failure handling run. This path runs both
     * for an SDK load failure and for the timeout.
     */
    @Override
    protected void notifyAdFailed(AdConfigManager.AdPosition position, String posId, String posName) {
        if (position == AdConfigManager.AdPosition.banner) {
            new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                    .setValue(SystemClock.uptimeMillis() - loadStartTime).build().report();
        }
        super.notifyAdFailed(position, posId, posName);
    }

    /**
     * With fill true it sends a fill event and reportFill. With false it sends an impression event
     * and reportImpression. Both use the ids saved by the latest showBanner, not the ids of the
     * view that raised the callback.
     */
    protected void reportBannerEvent(boolean fill) {
        if (TextUtils.isEmpty(bannerPosName)) {
            return;
        }
        if (fill) {
            new UmengEvent.EventTracker("mtg_ad_fill").addParam("ID", bannerPosName).build().report();
            reportFill(bannerPosId, AdConfigManager.AdPosition.banner);
        } else {
            new UmengEvent.EventTracker("mtg_ad_impression").addParam("ID", bannerPosName).build().report();
            reportImpression(bannerPosId, AdConfigManager.AdPosition.banner);
        }
    }

    /**
     * Loading a banner only builds and caches the view. The network request starts later, when
     * showBanner calls load().
     */
    @Override
    protected void loadBanner(Platform platform, final AdLoadListener listener, final int basePrice) {
        createBannerView(platform, listener, basePrice);
    }
    /**
     * The view is cached and the listener is told it loaded before any ad request is made. A real
     * load failure can only surface after showBanner starts the load, and it arrives through
     * notifyAdFailed instead of this listener.
     */
    private void createBannerView(final Platform platform, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // This local shadows the field. The callbacks below read MintegralAdapter.this.bannerView,
        // which is the view showBanner attached.
        MBBannerView bannerView = new MBBannerView(context);
        // A configured size is applied to both the view and bannerContainer, truncated to int
        // pixels. For example, 320.7 by 50.2 gives 320 by 50.
        if (bannerWidth > 0f && bannerHeight > 0f) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) bannerWidth, (int) bannerHeight);
            bannerView.setLayoutParams(layoutParams);
            bannerContainer.getLayoutParams().width = layoutParams.width;
            bannerContainer.getLayoutParams().height = layoutParams.height;
        } else {
            // Without a configured size, the view fills the width and is 40 * 1.5 dp high: at
            // density 2.0, round(40 * 1.5 * 2.0) = 120 px. The container's own layout params are
            // left as they are in this case.
            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            int height = Math.round(40 * 1.5f * density);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            bannerView.setLayoutParams(layoutParams);
        }
        bannerView.init(new BannerSize(3, 0, 0), "", posId);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(15);
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds ids, String msg) {
                // The field is null when a timeout or destroy has already cleared it. The callback
                // then returns at once, so the view is not released twice and the failure is not
                // reported twice.
                if (MintegralAdapter.this.bannerView == null) {
                    return;
                }
                if (bannerTimeoutTask != null) {
                    handler.removeCallbacks(bannerTimeoutTask);
                }
                // reportLoadError logs and reports the failure as posName_msg before the view is torn
                // down.
                reportLoadError(posName, msg);
                MintegralAdapter.this.bannerView.release();
                MintegralAdapter.this.bannerView = null;
                bannerContainer.removeAllViews();
                notifyAdFailed(AdConfigManager.AdPosition.banner, posId, posName);
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                // The fill is reported under the ids of the banner last passed to showBanner.
                reportBannerEvent(true);
            }

            @Override
            public void onLogImpression(MBridgeIds ids) {
                // notifyAdShown goes through handleAdShown. That cancels the 3-second timeout,
                // records the load-to-impression time and clears bannerListener, so this must run
                // before the timeout fires.
                notifyAdShown(AdConfigManager.AdPosition.banner, posId, posName);
                // The false flag picks the impression branch of reportBannerEvent.
                reportBannerEvent(false);
            }

            @Override
            public void onClick(MBridgeIds ids) {
                // The click goes to onAdFinish with the click event name, and reportClick counts
                // it on its own.
                onAdFinish(AdConfigManager.AdPosition.banner, "mtg_ad_click", posName);
                reportClick(posId, AdConfigManager.AdPosition.banner);
            }

            // The full-screen and leave-app callbacks take no action for banners.
            @Override
            public void showFullScreen(MBridgeIds ids) {

            }

            @Override
            public void closeFullScreen(MBridgeIds ids) {

            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {

            }

            @Override
            public void onCloseBanner(MBridgeIds ids) {
                // The close button releases the view through removeBanner with destroy set to true,
                // then tells the load listener the slot is done.
                AdManager.getInstance().resetShowTime(false);
                new UmengEvent.EventTracker("ad_banner_close").addParam("ID", posName).build().report();
                removeBanner(posId, posName, true);
                listener.onFinish();
            }
        });
        // The view is cached under posId at basePrice, where showBanner's takeObject picks it up.
        cacheObject(posId, bannerView, basePrice);
        // onAdLoaded runs at once, on the calling thread, with false as its second argument. Every
        // load path in this class passes false.
        listener.onAdLoaded(platform, false);
    }



    /**
     * Each call removes any pending timeout, rebinds the listener and ids, and makes the container
     * visible. A new request starts only while no banner is attached. Otherwise the attached
     * banner counts as shown again.
     */
    @Override
    public void showBanner(AdStateListener listener, final String posId, final String posName) {
        if (bannerTimeoutTask != null) {
            handler.removeCallbacks(bannerTimeoutTask);
        }
        bannerListener = listener;
        // bannerReported is a base field. It is reset here for each new show.
        bannerReported = false;
        bannerContainer.setVisibility(View.VISIBLE);
        bannerPosName = posName;
        bannerPosId = posId;
        if (bannerView == null) {
            // takeObject with false fetches the cached view for posId. If nothing is cached,
            // nothing loads and no failure is reported, so the listener stays set with no callback
            // to come.
            bannerView = (MBBannerView) takeObject(posId, false);
            if (bannerView != null) {
                // Old children are cleared so that only this view sits in the container.
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView);
                // The start time is taken before load(), so the reported delay covers the whole
                // request.
                loadStartTime = SystemClock.uptimeMillis();
                new UmengEvent.EventTracker("mtg_ad_request").addParam("ID", posName).build().report();
                reportRequest(posId, AdConfigManager.AdPosition.banner);
                bannerView.load();
                // Drops the banner as failed if no impression arrives within 3 seconds
                bannerTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task only reposts onto the main handler, so the release and
                        // the container changes happen there.
                        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // If a load failure or a destroy has already cleared the field,
                                // the timeout does nothing.
                                if (MintegralAdapter.this.bannerView != null) {
                                    MintegralAdapter.this.bannerView.release();
                                    MintegralAdapter.this.bannerView = null;
                                    bannerContainer.removeAllViews();
                                    notifyAdFailed(AdConfigManager.AdPosition.banner, posId, posName);
                                }
                            }
                        });

                    }
                };
                // The 3 * 1000 ms delay is counted from the load call. An impression cancels it
                // through handleAdShown, and a load failure cancels it directly.
                handler.postDelayed(bannerTimeoutTask, 3 * 1000);
            }
        } else {
            // When a banner is already attached, it is shown again without a new request.
            // reportLoadTime is false, so the timeout is cancelled and the listener cleared without
            // reporting a load time. An impression is still counted.
            handleAdShown(AdConfigManager.AdPosition.banner, posId, posName, false);
            reportBannerEvent(false);
        }
    }

    @Override
    public void removeBanner(String posId, String posName, boolean destroy) {
        // With destroy set, the banner is removed from the cache and released for good. Without
        // it, the container is only hidden and the view is kept for the next show.
        if (destroy) {
            if (bannerView != null) {
                // The view leaves the cache under posId before it is released.
                removeObject(posId, bannerView);
                bannerView.release();
                bannerView = null;
            }
            // The container is cleared even when no view was attached.
            bannerContainer.removeAllViews();

        } else {
            // Only the visibility changes and bannerView stays set. The next showBanner therefore
            // takes its else branch and shows the view again without a new request.
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one bid for posId. On success it writes the token and prices onto the Platform, where
     * the later loads read them. A failed bid calls onAdLoadFailed, and a null response calls
     * nothing on the listener.
     */
    @Override
    public void requestBid(final Platform platform, final AdLoadListener listener) {
        final String posId = platform.posId;
        CommonBidRequestParams commonBidRequestParams = new CommonBidRequestParams("", posId);
        final BidManager bidManager = new BidManager(commonBidRequestParams);
        // Uptime at the start of the bid. The success callback subtracts it to get the bid time.
        final long startTime = SystemClock.uptimeMillis();
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onAdLoadFailed(platform);
                }
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                if (bidResponsed != null) {
                    // The bid time is joined into the ID parameter. For example, posName rv and a
                    // 350 ms bid give rv_350.
                    new UmengEvent.EventTracker("ad_bidding_time")
                            .addParam("ID", platform.posName + "_" + (SystemClock.uptimeMillis() - startTime)).build().report();
                    String bidPrice = bidResponsed.getPrice();
                    double price = Double.parseDouble(bidPrice);
                    // The price is formatted with at most two decimals. A price of 1.234 prints as
                    // rv_1.23 in the price event and is stored as originBiddingPrice 1.23.
                    DecimalFormat df = new DecimalFormat("#.##");
                    new UmengEvent.EventTracker("ad_bidding_price")
                            .addParam("ID", platform.posName + "_" + df.format(price)).build().report();
                    // The win notice is sent before the token is stored and before the listener
                    // hears of the load.
                    bidResponsed.sendWinNotice(Utils.getActivity());
                    final String bidToken = bidResponsed.getBidToken();
                    platform.mtgBiddingToken = bidToken;
                    platform.originBiddingPrice = Double.parseDouble(df.format(price));
                    // biddingPrice uses the full-precision price times 7, truncated. For example,
                    // 1.234 * 7 = 8.638 gives 8, and any price below 1/7 gives 0.
                    platform.biddingPrice = (int) (price * 7D);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                }
            }
        });
        new UmengEvent.EventTracker("ad_bidding_request").addParam("ID", platform.posName).build().report();
        // The token is cleared before bid(). A failed or null bid therefore leaves the platform on
        // the plain, non-bid load path.
        platform.mtgBiddingToken = "";
        bidManager.bid();

    }


    /**
     * Passes on the token and the original price that requestBid stored. An empty token means a
     * plain load.
     */
    @Override
    public void loadRewardVideo(Platform platform, AdLoadListener listener, final int basePrice) {
        loadRewardVideoAd(platform, listener, basePrice, platform.mtgBiddingToken,platform.originBiddingPrice);
    }

    /**
     * Both branches build a handler, wire the same listener steps and post the load to the main
     * handler. A successful load caches the handler and tells the listener. A failed load reports
     * the error and the elapsed time and calls onAdLoadFailed. Only the bid branch also reports
     * originBiddingPrice at impression.
     */
    private void loadRewardVideoAd(final Platform platform, final AdLoadListener listener, final int basePrice, final String bidToken, final double originBiddingPrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // Taken before the load is posted, so the reported time includes the wait for the main
        // handler.
        final long startTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(bidToken)) {
            final MBBidRewardVideoHandler bidVideoHandler = new MBBidRewardVideoHandler(context, "", posId);
            bidVideoHandler.playVideoMute(1);
            bidVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    new UmengEvent.EventTracker("mtg_ad_fill").addParam("ID", posName).build().report();
                    reportFill(posId, AdConfigManager.AdPosition.rewardVideo);
                    // The handler is cached with platform.biddingPrice, the truncated value from the
                    // bid, which is 0 unless a bid set it.
                    cacheRewardVideo(posId, bidVideoHandler, basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                }

                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String msg) {
                    // A load failure still calls onAdLoadFailed on the listener, the same call
                    // used when a bid fails.
                    reportLoadError(posName, msg);
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    if (listener != null) {
                        listener.onAdLoadFailed(platform);
                    }
                }

                @Override
                public void onAdShow(MBridgeIds ids) {
                    notifyAdShown(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                    // An impression first runs notifyAdShown, then handleShow, then the
                    // per-position impression report.
                    handleShow(AdConfigManager.AdPosition.rewardVideo, posName, impressionEvent);
                    reportImpression(posId, AdConfigManager.AdPosition.rewardVideo);
                    // The captured original bid price is joined to the name. For example, rv and
                    // 1.23 give rv_1.23.
                    new UmengEvent.EventTracker("ad_impression_price")
                            .addParam("ID", posName + "_" + originBiddingPrice).build().report();
                    Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
                }

                @Override
                public void onShowFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    // A failed show is logged as an error and reaches the base through
                    // notifyAdFailed, the same call a banner timeout uses.
                    notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    onAdFinish(AdConfigManager.AdPosition.rewardVideo, "mtg_ad_click", posName);
                    reportClick(posId, AdConfigManager.AdPosition.rewardVideo);
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    // On completion it sends the reward event and the reward callback. The
                    // rewardInfo passed to onAdClose is never read.
                    new UmengEvent.EventTracker("mtg_ad_reward_done").addParam("ID", posName).build().report();
                    Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    // Closing goes through notifyAdClosed, which forwards to
                    // rewardVideoListener.onAdClosed.
                    notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                    Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {

                }
            });
            // The load runs on the main handler, not on the calling thread, so every listener
            // callback comes after this method returns.
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    bidVideoHandler.loadFromBid(bidToken);
                }
            });
        } else {
            // Plain load without a token. It follows the same steps as the bid branch, with load()
            // in place of loadFromBid and no price event at impression.
            final MBRewardVideoHandler videoHandler = new MBRewardVideoHandler(context, "", posId);
            videoHandler.playVideoMute(1);
            videoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    new UmengEvent.EventTracker("mtg_ad_fill").addParam("ID", posName).build().report();
                    reportFill(posId, AdConfigManager.AdPosition.rewardVideo);
                    cacheRewardVideo(posId, videoHandler, basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                }

                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    if (listener != null) {
                        listener.onAdLoadFailed(platform);
                    }
                }

                @Override
                public void onAdShow(MBridgeIds ids) {
                    notifyAdShown(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                    handleShow(AdConfigManager.AdPosition.rewardVideo, posName, impressionEvent);
                    reportImpression(posId, AdConfigManager.AdPosition.rewardVideo);
                    Utils.callback(AdEventType.REWARD_VIDEO_SHOW);
                }

                @Override
                public void onShowFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    onAdFinish(AdConfigManager.AdPosition.rewardVideo, "mtg_ad_click", posName);
                    reportClick(posId, AdConfigManager.AdPosition.rewardVideo);
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    new UmengEvent.EventTracker("mtg_ad_reward_done").addParam("ID", posName).build().report();
                    Utils.callback(AdEventType.REWARD_VIDEO_REWARD);
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    notifyAdClosed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                    Utils.callback(AdEventType.REWARD_VIDEO_CLOSE);
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {

                }
            });
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    videoHandler.load();
                }
            });
        }

    }

    /**
     * Takes the cached handler for posId and shows it with the call that fits its class. If
     * nothing is cached, this returns without reporting anything. A handler that is not ready is
     * reported through notifyAdFailed.
     */
    @Override
    protected void showRewardVideo(AdStateListener listener, String posId, String posName) {
        Object cachedAd = pollRewardVideo(posId);
        if (cachedAd != null) {
            // The class of the cached object shows which load branch produced it: the plain
            // handler uses isReady and show, the bid handler uses isBidReady and showFromBid.
            if (cachedAd instanceof MBRewardVideoHandler) {
                MBRewardVideoHandler videoHandler = (MBRewardVideoHandler) cachedAd;
                if (videoHandler.isReady()) {
                    new UmengEvent.EventTracker("mtg_ad_show").addParam("ID", posName).build().report();
                    videoHandler.show("1");
                } else {
                    notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                }
            } else if (cachedAd instanceof MBBidRewardVideoHandler) {
                MBBidRewardVideoHandler bidVideoHandler = (MBBidRewardVideoHandler) cachedAd;
                if (bidVideoHandler.isBidReady()) {
                    new UmengEvent.EventTracker("mtg_ad_show").addParam("ID", posName).build().report();
                    bidVideoHandler.showFromBid("1");
                } else {
                    notifyAdFailed(AdConfigManager.AdPosition.rewardVideo, posId, posName);
                }
            }
        }
    }

    @Override
    protected void notifyAdClosed(AdConfigManager.AdPosition position, String posId, String posName) {
        // Both full-screen positions forward to onAdClosed on their own listener. Other positions
        // are ignored here.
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

    /**
     * Same split as reward video: a non-empty token from requestBid selects the bid handler.
     */
    @Override
    public void loadInterstitialAd(final Platform platform, final AdLoadListener listener, final int basePrice) {
        loadInterstitialAd(platform, listener, basePrice, platform.mtgBiddingToken,platform.originBiddingPrice);
    }
    /**
     * Follows loadRewardVideoAd step for step, but caches through cacheInterstitial, and on a
     * failed load it tells the listener before it reports the elapsed time.
     */
    private void loadInterstitialAd(final Platform platform, final AdLoadListener listener, final int basePrice, final String bidToken, final double originBiddingPrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        final long startTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(bidToken)) {
            final MBBidInterstitialVideoHandler bidVideoHandler = new MBBidInterstitialVideoHandler(context, "", posId);
            bidVideoHandler.playVideoMute(1);
            bidVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(MBridgeIds ids) {

                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    new UmengEvent.EventTracker("mtg_ad_fill").addParam("ID", posName).build().report();
                    reportFill(posId, AdConfigManager.AdPosition.interstitial);
                    cacheInterstitial(posId, bidVideoHandler, basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    // The failure reaches the listener through onAdLoadFailed before the elapsed
                    // time is reported.
                    if (listener != null) {
                        listener.onAdLoadFailed(platform);
                    }
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                }

                @Override
                public void onAdShow(MBridgeIds ids) {
                    notifyAdShown(AdConfigManager.AdPosition.interstitial, posId, posName);
                    handleShow(AdConfigManager.AdPosition.interstitial, posName, impressionEvent);
                    reportImpression(posId, AdConfigManager.AdPosition.interstitial);
                    new UmengEvent.EventTracker("ad_impression_price")
                            .addParam("ID", posName + "_" + originBiddingPrice).build().report();
                    Utils.callback(AdEventType.INTERSTITIAL_SHOW);
                }

                @Override
                public void onShowFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    onAdFinish(AdConfigManager.AdPosition.interstitial, "mtg_ad_click", posName);
                    reportClick(posId, AdConfigManager.AdPosition.interstitial);
                }

                // Video completion and the reward-style close take no action for interstitials.
                @Override
                public void onVideoComplete(MBridgeIds ids) {

                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    // The interstitial close reaches interstitialListener.onAdClosed through
                    // notifyAdClosed.
                    notifyAdClosed(AdConfigManager.AdPosition.interstitial, posId, posName);
                    Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                }

                @Override
                public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {

                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {

                }
            });
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    bidVideoHandler.loadFromBid(bidToken);
                }
            });
        } else {
            // Plain interstitial load without a token. There is no price event at impression.
            final MBInterstitialVideoHandler videoHandler = new MBInterstitialVideoHandler(context, "", posId);
            videoHandler.playVideoMute(1);
            videoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(MBridgeIds ids) {

                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds ids) {
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                    new UmengEvent.EventTracker("mtg_ad_fill").addParam("ID", posName).build().report();
                    reportFill(posId, AdConfigManager.AdPosition.interstitial);
                    cacheInterstitial(posId, videoHandler, basePrice, platform.biddingPrice);
                    if (listener != null) {
                        listener.onAdLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    if (listener != null) {
                        listener.onAdLoadFailed(platform);
                    }
                    new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                            .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                }

                @Override
                public void onAdShow(MBridgeIds ids) {
                    notifyAdShown(AdConfigManager.AdPosition.interstitial, posId, posName);
                    handleShow(AdConfigManager.AdPosition.interstitial, posName, impressionEvent);
                    reportImpression(posId, AdConfigManager.AdPosition.interstitial);
                    Utils.callback(AdEventType.INTERSTITIAL_SHOW);
                }

                @Override
                public void onShowFail(MBridgeIds ids, String msg) {
                    reportLoadError(posName, msg);
                    notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds ids) {
                    onAdFinish(AdConfigManager.AdPosition.interstitial, "mtg_ad_click", posName);
                    reportClick(posId, AdConfigManager.AdPosition.interstitial);
                }

                @Override
                public void onVideoComplete(MBridgeIds ids) {

                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    notifyAdClosed(AdConfigManager.AdPosition.interstitial, posId, posName);
                    Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                }

                @Override
                public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {

                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {

                }
            });
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    videoHandler.load();
                }
            });
        }

    }

    /**
     * Same flow as showRewardVideo, but both show calls here take no argument.
     */
    @Override
    protected void showInterstitial(AdStateListener listener, String posId, String posName) {
        Object cachedAd = pollInterstitial(posId);
        // Nothing cached for posId: returns without reporting a failure.
        if (cachedAd == null) {
            return;
        }
        if (cachedAd instanceof MBInterstitialVideoHandler) {
            MBInterstitialVideoHandler videoHandler = (MBInterstitialVideoHandler) cachedAd;
            if (videoHandler.isReady()) {
                new UmengEvent.EventTracker("mtg_ad_show").addParam("ID", posName).build().report();
                videoHandler.show();
            } else {
                notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
            }
        } else if (cachedAd instanceof MBBidInterstitialVideoHandler) {
            MBBidInterstitialVideoHandler bidVideoHandler = (MBBidInterstitialVideoHandler) cachedAd;
            if (bidVideoHandler.isBidReady()) {
                new UmengEvent.EventTracker("mtg_ad_show").addParam("ID", posName).build().report();
                bidVideoHandler.showFromBid();
            } else {
                notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);
            }
        }

    }

    /**
     * Empty, because feed is not among the positions returned by getPositions.
     */
    @Override
    protected void loadFeed(Platform platform, float width, float height, AdLoadListener listener, int basePrice) {

    }

    /**
     * The splash handler is built on the main handler, cached and reported as loaded at once. The
     * ad is fetched only when showSplash calls loadAndShow, and the load listener fires then.
     */
    @Override
    protected void loadSplash(final Platform platform, final AdLoadListener listener, final int basePrice) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Measured from the moment the handler is built. The reported load time therefore
                // also includes the wait until showSplash runs.
                final long startTime = SystemClock.uptimeMillis();
                final MBSplashHandler splashHandler = new MBSplashHandler("", posId);
                splashHandler.setLoadTimeOut(2);
                MBSplashLoadListener splashLoadListener = new MBSplashLoadListener() {
                    @Override
                    public void onLoadSuccessed(MBridgeIds ids, int reqType) {
                        new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                                .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                        new UmengEvent.EventTracker("mtg_ad_fill").addParam("ID", posName).build().report();
                        reportFill(posId, AdConfigManager.AdPosition.splash);
                        // The container joins the content view only after the ad has loaded.
                        // onShowFailed and onDismiss take it out again.
                        contentView.addView(splashContainer);
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds ids, String msg, int reqType) {
                        new UmengEvent.EventTracker("ad_click_request_time").addParam("ID", posName)
                                .setValue(SystemClock.uptimeMillis() - startTime).build().report();
                        reportLoadError(posName, msg);
                        // A load failure leaves contentView alone, because the container was never
                        // added.
                        notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
                    }
                };
                MBSplashShowListener splashShowListener = new MBSplashShowListener() {
                    @Override
                    public void onShowSuccessed(MBridgeIds ids) {
                        new UmengEvent.EventTracker("mtg_ad_impression").addParam("ID", posName).build().report();
                        reportImpression(posId, AdConfigManager.AdPosition.splash);
                        Utils.callback(AdEventType.SPLASH_SHOW);
                        // Like the other positions, a successful show also runs notifyAdShown.
                        notifyAdShown(AdConfigManager.AdPosition.splash, posId, posName);
                    }

                    @Override
                    public void onShowFailed(MBridgeIds ids, String msg) {
                        notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
                        splashContainer.removeAllViews();
                        contentView.removeView(splashContainer);
                    }

                    @Override
                    public void onAdTick(MBridgeIds ids, long millisUntilFinished) {

                    }

                    @Override
                    public void onDismiss(MBridgeIds ids, int dismissType) {
                        // Dismissing sends the close callback and removes the container but does
                        // not call notifyAdClosed. That method acts only on interstitial and
                        // reward video anyway.
                        Utils.callback(AdEventType.SPLASH_CLOSE);
                        splashContainer.removeAllViews();
                        contentView.removeView(splashContainer);
                    }

                    @Override
                    public void onAdClicked(MBridgeIds ids) {
                        onAdFinish(AdConfigManager.AdPosition.splash, "mtg_ad_click", posName);
                        reportClick(posId, AdConfigManager.AdPosition.splash);
                    }
                };
                splashHandler.setSplashLoadListener(splashLoadListener);
                splashHandler.setSplashShowListener(splashShowListener);
                // Cached without a request having been made. showSplash polls it out of the cache.
                cacheObject(posId, splashHandler, basePrice);
                if (listener != null) {
                    listener.onAdLoaded(platform, false);
                }
            }
        });

    }

    /**
     * The request is reported before the cache lookup. A missing handler therefore still counts as
     * a request and then fails through notifyAdFailed.
     */
    @Override
    public void showSplash(AdStateListener listener, String posId, String posName) {
        splashListener = listener;
        splashReported = false;
        new UmengEvent.EventTracker("mtg_ad_request").addParam("ID", posName).build().report();
        reportRequest(posId, AdConfigManager.AdPosition.splash);
        MBSplashHandler splashHandler = (MBSplashHandler) pollObject(posId);
        // The orientation is set only when a handler and an activity exist and the configuration
        // orientation equals 2. In that case the handler receives the same value; otherwise it
        // keeps its default.
        if (splashHandler != null && Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == 2) {
            splashHandler.setOrientation(2);
        }
        if (splashHandler != null) {
            // loadAndShow makes the request and renders into splashContainer. This is what drives
            // the load and show listeners set in loadSplash.
            splashHandler.loadAndShow(splashContainer);
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
        }

    }

    /**
     * Logs the error and sends one error event whose ID joins posName and msg. For example, rv and
     * timeout give rv_timeout.
     */
    @Override
    public void reportLoadError(String posName, String msg) {
        UnionLog.logError(TAG, posName + "_" + msg);
        new UmengEvent.EventTracker("mtg_ad_error")
                .addParam("ID", posName + "_" + msg)
                .build().report();
    }


    @Override
    protected String getPlatformName() {
        return mtgName;
    }
}
