/*
 * Keeps the shared state and flow for one ad network's manager. The constructor starts a
 * background handler thread, calls initSdk, then posts container setup to the UI thread. loadAd
 * checks that the position is supported and that canLoad allows a request, reports the request,
 * then hands off to the subclass loader for that position. Loaders store results through the cache
 * methods: reward videos and interstitials go into price-sorted AdModel lists, and other ads go
 * into pendingObjects queues. The show methods store the listener and clear the once-per-show
 * report flags before calling the subclass, and the notify, onAdFinish and handleShow methods send
 * callbacks and tracker events back out.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.AdModel;
import com.mellador.unionsdk.model.Config;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdActionEvent;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Base for per-network ad managers. It caches loaded ads per position id, forwards show, close and
 * failure callbacks to the listener registered for each ad type, and reports request, fill,
 * impression and click events. Subclasses supply the loading and showing for each network.
 */
public abstract class AbstractAdManager implements AdEventListener {

    /**
     * Obtained from Utils in the constructor and used only to read display metrics when scaling
     * the banner and feed sizes.
     */
    protected Context context;

    /**
     * The activity's android.R.id.content view, set inside the runnable posted by setupContainers.
     * It stays null until that runnable runs, or for good when no activity was available, which is
     * why clearAds checks it.
     */
    protected ViewGroup contentView;

    /**
     * Created in setupContainers only for positions listed by getPositions, so unsupported ones
     * stay null. The banner and feed containers are added to contentView; the splash container is
     * only created there.
     */
    protected ViewGroup splashContainer, bannerContainer, feedContainer;

    /**
     * Bound to the looper of a thread started for each instance, so posted work runs off the UI
     * thread. It adds no message handling of its own.
     */
    protected AdHandler handler;

    /**
     * Queued ads for positions whose ads are not kept as AdModel lists, one FIFO list per position
     * id. It is read and changed under this object's lock in the synchronized methods.
     */
    protected HashMap<String, LinkedList<Object>> pendingObjects = new HashMap<>();
    /**
     * Pixel sizes scaled from the config in setupContainers. They stay 0 until that runnable runs,
     * and also when there is no size config or its mode is neither 1 nor 2.
     */
    protected float feedWidth = 0, feedHeight = 0, bannerWidth = 0, bannerHeight = 0;
    /**
     * Per position id, lists of AdModel kept highest price first by the cache methods, so the poll
     * methods can always take index 0.
     */
    protected HashMap<String, List<AdModel>> rewardVideoAds = new HashMap<>(), interstitialAds = new HashMap<>();

    /**
     * Each listener is stored by the show method for its position and then read by notifyAdShown,
     * notifyAdFailed and notifyAdClosed, which skip a null one.
     */
    protected AdStateListener interstitialListener;
    protected AdStateListener splashListener;
    protected AdStateListener rewardVideoListener;
    protected AdStateListener bannerListener;
    protected AdStateListener feedListener;
    /**
     * Once-per-show guards. The plain flags gate onAdFinish and the impression flags gate
     * handleShow, and each is reset by the show method for its position.
     */
    protected boolean bannerReported = false, splashReported = false, rewardVideoReported = false, interstitialReported = false, feedReported = false,
            rewardVideoImpressionReported = false, interstitialImpressionReported = false;
    /**
     * Generic event ids and their labels. getEventName maps the ids to network-specific names,
     * while the labels go out as the action names of the generic request, fill, impression and
     * click reports.
     */
    protected String requestEvent = "ad_request", requestLabel = "广告请求", fillEvent = "ad_fill", fillLabel = "广告填充", impressionEvent = "ad_impression", impressionLabel = "广告展示", clickEvent = "ad_click", clickLabel = "广告点击";
    /**
     * Compared with getPlatformName in getEventName. A platform name that matches none of them
     * yields an empty event name, so no tracker event is sent.
     */
    protected String pangleName = "穿山甲", gdtName = "广点通", mtgName = "MTG", kuaishouName = "快手", kleinName = "Klein", baiduName = "百度", sigmobName = "Sigmob", inmobiName = "InMobi";

    /**
     * Because initSdk is called from this constructor, in a subclass it runs before that
     * subclass's own field initializers.
     */
    public AbstractAdManager() {
        this.context = Utils.getContext();
        // The looper comes from a thread started for each manager instance and named after the
        // concrete class.
        HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        handler = new AdHandler(handlerThread.getLooper());
        // initSdk runs before setupContainers, and the containers are built later on the UI thread,
        // so code in initSdk must not use the container fields.
        initSdk();
        // Returns at once when Utils has no current activity, leaving every container and
        // contentView null.
        setupContainers();
    }

    protected static class AdHandler extends Handler {

        public AdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Appends to the position's queue in arrival order. The zero check uses the new ad's
     * basePrice: caching A(0) then B(0) keeps only [A], while A(0) then C(50) keeps [A, C].
     */
    protected synchronized void cacheObject(String posId, Object ad, int basePrice) {
        // Without a base price only one ad is kept per position
        if(basePrice == 0 && pendingObjects.containsKey(posId) && pendingObjects.get(posId).size() > 0) {
            return;
        }
        if (pendingObjects.containsKey(posId)) {
            pendingObjects.get(posId).addLast(ad);
        } else {
            LinkedList<Object> list = new LinkedList<>();
            list.addFirst(ad);
            pendingObjects.put(posId, list);
        }
    }

    @Override
    public HashMap<String, List<AdModel>> getAdsByType(int adPositionId) {
        HashMap<String, List<AdModel>> ads = null;
        if(adPositionId == AdPosition.rewardVideo.getType()) {
            ads = rewardVideoAds;
        } else if (adPositionId == AdPosition.interstitial.getType()) {
            ads = interstitialAds;
        }
        return ads;
    }

    /**
     * Wraps the ad in an AdModel that carries both its bid price and its base price. A zero-base
     * ad is dropped whenever any ad, bidding or not, is already cached for posId.
     */
    protected synchronized void cacheRewardVideo(String posId, Object ad, int basePrice, int price) {
        if(basePrice == 0 && rewardVideoAds.containsKey(posId) && rewardVideoAds.get(posId).size() > 0) {
            return;
        }
        AdModel adModel = new AdModel();
        adModel.thirdPartAd = ad;
        adModel.price = price;
        adModel.basePrice = basePrice;
        if (rewardVideoAds.containsKey(posId)) {
            rewardVideoAds.get(posId).add(adModel);
            // Highest price first
            Collections.sort(rewardVideoAds.get(posId), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return comparePrice((AdModel)o1, (AdModel) o2);
                }

                public int comparePrice(AdModel o1, AdModel o2) {
                    // Returns -1 when o1 has the higher price, so that ad sorts earlier. Only the
                    // sign of the difference is used.
                    return o1.price - o2.price == 0 ? 0: o1.price - o2.price > 0 ? -1: 1;
                }
            });
        } else {
            // A first ad for the position starts a new list and needs no sort.
            List<AdModel> adModelList = new ArrayList<>();
            adModelList.add(adModel);
            rewardVideoAds.put(posId, adModelList);
        }
    }

    /**
     * Same rules as cacheRewardVideo, applied to interstitialAds with the same descending price
     * order.
     */
    protected synchronized void cacheInterstitial(String posId, Object ad, int basePrice, int price) {
        if(basePrice == 0 && interstitialAds.containsKey(posId) && interstitialAds.get(posId).size() > 0) {
            return;
        }
        AdModel adModel = new AdModel();
        adModel.thirdPartAd = ad;
        adModel.price = price;
        adModel.basePrice = basePrice;
        if (interstitialAds.containsKey(posId)) {
            interstitialAds.get(posId).add(adModel);
            // Highest price first
            Collections.sort(interstitialAds.get(posId), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return comparePrice((AdModel)o1, (AdModel) o2);
                }

                public int comparePrice(AdModel o1, AdModel o2) {
                    return o1.price - o2.price == 0 ? 0: o1.price - o2.price > 0 ? -1: 1;
                }
            });
        } else {
            List<AdModel> adModelList = new ArrayList<>();
            adModelList.add(adModel);
            interstitialAds.put(posId, adModelList);
        }
    }

    /**
     * Removes and returns the highest-priced ad, or null when none is cached. Synchronized, like the
     * cache methods, as network callbacks cache ads on other threads.
     */
    protected synchronized Object pollRewardVideo(String posId) {
        if(rewardVideoAds.containsKey(posId) && rewardVideoAds.get(posId).size() > 0) {
            // Index 0 is the highest price because each insert re-sorts the list. The emptied list
            // stays in the map, and getAdCount then reports it as 0.
            AdModel adModel = rewardVideoAds.get(posId).remove(0);
            return adModel.thirdPartAd;
        }
        return null;
    }

    /**
     * Interstitial counterpart of pollRewardVideo: it removes and returns the first,
     * highest-priced ad, or null.
     */
    protected synchronized Object pollInterstitial(String posId) {
        if(interstitialAds.containsKey(posId) && interstitialAds.get(posId).size() > 0) {
            AdModel adModel = interstitialAds.get(posId).remove(0);
            return adModel.thirdPartAd;
        }
        return null;
    }

    /**
     * Removes and returns the oldest queued ad for the position, or null.
     */
    protected Object pollObject(String posId) {
        return takeObject(posId, true);
    }

    /**
     * With poll false the head is only peeked and stays queued, so it still counts in getAdCount
     * and still blocks zero-base loads in canLoad.
     */
    protected synchronized Object takeObject(String posId, boolean poll) {
        if(pendingObjects.containsKey(posId) && pendingObjects.get(posId).size() > 0) {
            return poll ? pendingObjects.get(posId).removeFirst() : pendingObjects.get(posId).getFirst();
        }
        return null;
    }

    /**
     * Removes by equals, first match only. It returns false when the position has no queue or the
     * ad is no longer in it, for example because it was already polled.
     */
    protected synchronized boolean removeObject(String posId, Object ad) {
        if(pendingObjects.containsKey(posId) && pendingObjects.get(posId).size() > 0 && pendingObjects.get(posId).contains(ad)) {
            pendingObjects.get(posId).remove(ad);
            return true;
        }
        return false;
    }

    @Override
    public void hideBanner() {
        if(bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearAds() {
        // Only the ad containers are taken off the content view; the app's own views stay.
        if(contentView != null) {
            contentView.removeView(splashContainer);
            contentView.removeView(bannerContainer);
            contentView.removeView(feedContainer);
        }
    }

    protected void notifyAdClosed(final AdPosition position, String posId, String posName) {
        // Only interstitial and reward video closes are forwarded. Splash, banner and feed
        // closes are ignored here.
        if(position == AdPosition.interstitial) {
            if(interstitialListener != null) {
                interstitialListener.onAdClosed(posId, posName);
            }
        } else if (position == AdPosition.rewardVideo) {
            if(rewardVideoListener != null) {
                rewardVideoListener.onAdClosed(posId, posName);
            }
        }
    }

    /**
     * Routes to the listener stored by the last show call for that position. If no listener was
     * stored, the event is skipped without error.
     */
    protected void notifyAdShown(final AdPosition position, String posId, String posName) {
        switch (position) {
            case splash:
                if (splashListener != null) {
                    splashListener.onAdShown(posId, posName);
                }
                break;
            case banner:
                if (bannerListener != null) {
                    bannerListener.onAdShown(posId, posName);
                }
                break;
            case feed:
                if (feedListener != null) {
                    feedListener.onAdShown(posId, posName);
                }
                break;
            case rewardVideo:
                if (rewardVideoListener != null) {
                    rewardVideoListener.onAdShown(posId, posName);
                }
                break;
            case interstitial:
                if (interstitialListener != null) {
                    interstitialListener.onAdShown(posId, posName);
                }
                break;
        }
    }

    /**
     * Same routing as notifyAdShown but for failures, so a failure reaches a listener only after
     * that position's show method has stored one.
     */
    protected void notifyAdFailed(final AdPosition position, String posId, String posName) {
        switch (position) {
            case splash:
                if (splashListener != null) {
                    splashListener.onAdFailed(posId, posName);
                }
                break;
            case banner:
                if (bannerListener != null) {
                    bannerListener.onAdFailed(posId, posName);
                }
                break;
            case feed:
                if (feedListener != null) {
                    feedListener.onAdFailed(posId, posName);
                }
                break;
            case rewardVideo:
                if (rewardVideoListener != null) {
                    rewardVideoListener.onAdFailed(posId, posName);
                }
                break;
            case interstitial:
                if (interstitialListener != null) {
                    interstitialListener.onAdFailed(posId, posName);
                }
                break;
        }
    }

    // Reports the event only once per show of the given position
    protected void onAdFinish(final AdPosition position, String eventName, String posId) {
        switch (position) {
            case splash:
                // The splash flag is cleared only by showSplash, and every other position's
                // flag by its own show method. Until then later finishes for that position are not
                // reported again.
                if(splashReported) {
                    return;
                }
                splashReported = true;
                break;
            case banner:
                if(bannerReported) {
                    return;
                }
                bannerReported = true;
                break;
            case feed:
                if(feedReported) {
                    return;
                }
                feedReported = true;
                break;
            case rewardVideo:
                if(rewardVideoReported) {
                    return;
                }
                rewardVideoReported = true;
                break;
            case interstitial:
                if(interstitialReported) {
                    return;
                }
                interstitialReported = true;
                break;
        }
        // Sent with the given event name as passed, not mapped through getEventName, and with
        // posId as the ID parameter.
        UmengEvent umengEvent = new UmengEvent.EventTracker(eventName).addParam("ID", posId).build();
        umengEvent.report();
    }

    /**
     * Builds the containers asynchronously on the UI thread, so the container fields, contentView
     * and the scaled sizes are set only after this method has returned.
     */
    private void setupContainers() {
        if(Utils.getActivity() == null) {
            return ;
        }
        Utils.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams;
                // An exception aborts the whole loop, so positions after the failing one get no
                // container; the error is only printed.
                try {
                    contentView = Utils.getActivity().findViewById(android.R.id.content);

                    // Only positions returned by the subclass get a container.
                    AdPosition[] adPositions = getPositions();
                    Config config = UnionSdkUtils.getInstance().getConfig();
                    for (AdPosition position : adPositions) {
                        if (position == AdPosition.banner) {
                            bannerContainer = new FrameLayout(Utils.getActivity());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                            bannerContainer.setLayoutParams(params);
                            contentView.addView(bannerContainer);
                            if (config.bannerSize != null) {
                                // Mode 1 scales by screen width and mode 2 by screen height. For
                                // example, mode 1 on a 1080 px wide screen with design width 720
                                // and banner width 600 gives scale 1.5 and bannerWidth 900. Any
                                // other mode leaves scale at 0, so both sizes become 0.
                                float scale = 0;
                                if (config.bannerSize.mode == 1) {
                                    scale = (float) context.getResources().getDisplayMetrics().widthPixels / config.bannerSize.designResolutionWidth;
                                } else if (config.bannerSize.mode == 2) {
                                    scale = (float) context.getResources().getDisplayMetrics().heightPixels / config.bannerSize.designResolutionHeight;
                                }
                                bannerWidth = config.bannerSize.width * scale;
                                bannerHeight = config.bannerSize.height * scale;
                            }
                        } else if (position == AdPosition.splash) {
                            splashContainer = new FrameLayout(Utils.getActivity());
                            // The splash container fills its parent but is not added to
                            // contentView here.
                            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            splashContainer.setLayoutParams(layoutParams);
                        } else if (position == AdPosition.feed) {
                            feedContainer = new FrameLayout(Utils.getActivity());
                            // The feed container wraps its content and gets no gravity here; its
                            // size scaling follows the same mode rules as the banner.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            feedContainer.setLayoutParams(params);
                            contentView.addView(feedContainer);
                            if (config.feedConfig != null) {
                                float scale = 0;
                                if (config.feedConfig.mode == 1) {
                                    scale = (float) context.getResources().getDisplayMetrics().widthPixels / config.feedConfig.designResolutionWidth;
                                } else if (config.feedConfig.mode == 2) {
                                    scale = (float) context.getResources().getDisplayMetrics().heightPixels / config.feedConfig.designResolutionHeight;
                                }
                                feedWidth = config.feedConfig.width * scale;
                                feedHeight = config.feedConfig.height * scale;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadAd(Platform platform, AdLoadListener adLoadListener, int basePrice, AdPosition adPosition) {
        if(!supportsPosition(adPosition)) {
            return;
        }
        if(!canLoad(platform, basePrice, adPosition)) {
            adLoadListener.onAdLoaded(platform, true);
            return;
        }
        // A request produces two reports: a network-specific tracker event keyed by posName and a
        // generic request report keyed by posId.
        if(isReportEnabled(adPosition)) {
            reportTrackEvent(platform.posName, getEventName(requestEvent));
            reportRequest(platform.posId, adPosition);
        }
        switch (adPosition) {
            case splash:
                loadSplash(platform, adLoadListener, basePrice);
                break;
            case banner:
                loadBanner(platform, adLoadListener, basePrice);
                break;
            case feed:
                // Feed loads receive the sizes computed in setupContainers, which are still 0 if
                // that runnable has not run.
                loadFeed(platform, feedWidth, feedHeight, adLoadListener, basePrice);
                break;
            case rewardVideo:
                loadRewardVideo(platform, adLoadListener, basePrice);
                break;
            case interstitial:
                loadInterstitialAd(platform, adLoadListener, basePrice);
                break;
        }
    }

    // Without a base price nothing is loaded while an ad for the position is still cached
    protected boolean canLoad(Platform platform, int basePrice, AdPosition adPosition) {
        if(adPosition == AdPosition.interstitial && basePrice == 0 && interstitialAds.containsKey(platform.posId) && interstitialAds.get(platform.posId).size() > 0) {
            return false;
        }
        if(adPosition == AdPosition.rewardVideo && basePrice == 0 && rewardVideoAds.containsKey(platform.posId) && rewardVideoAds.get(platform.posId).size() > 0) {
            return false;
        }
        // This check applies to every position, whatever its type. For example, basePrice 0 with
        // one queued banner returns false, while any non-zero basePrice passes all three checks
        // and returns true.
        if(pendingObjects != null && pendingObjects.containsKey(platform.posId) && pendingObjects.get(platform.posId).size() > 0 && basePrice == 0) {
            return false;
        }
        return true;
    }

    /**
     * Hook for subclasses; by default requests are reported for every position.
     */
    protected boolean isReportEnabled(AdPosition adPosition) {
        return true;
    }

    /**
     * Subclass loaders are reached only through loadAd, after the supports, canLoad and reporting
     * steps.
     */
    protected abstract void loadSplash(Platform platform, AdLoadListener adLoadListener, int basePrice);

    /**
     * Called from showRewardVideoAd after the listener is stored and the per-show flags are reset.
     */
    protected abstract void showRewardVideo(AdStateListener adStateListener, String posId, String posName);

    /**
     * Called from showInterstitialAd after the listener is stored and the per-show flags are
     * reset.
     */
    protected abstract void showInterstitial(AdStateListener adStateListener, String posId, String posName);

    protected abstract void loadBanner(Platform platform, AdLoadListener adLoadListener, int basePrice);

    protected abstract void loadFeed(Platform platform, float widthDp, float heightDp, AdLoadListener listener, int basePrice);

    protected abstract void loadRewardVideo(Platform platform, AdLoadListener listener, int basePrice);

    protected abstract void loadInterstitialAd(Platform platform, AdLoadListener listener, int basePrice);

    @Override
    public void showRewardVideoAd(AdStateListener adStateListener, String posId, String posName) {
        this.rewardVideoListener = adStateListener;
        rewardVideoReported = false;
        rewardVideoImpressionReported = false;
        showRewardVideo(adStateListener, posId, posName);
    }

    @Override
    public void showInterstitialAd(AdStateListener adStateListener, String posId, String posName) {
        this.interstitialListener = adStateListener;
        interstitialReported = false;
        interstitialImpressionReported = false;
        showInterstitial(adStateListener, posId, posName);
    }

    @Override
    public void hideFeed() {
        if(feedContainer != null) {
            feedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The banner, feed, splash and remove methods do nothing here; ByteDanceAdManager overrides
     * all five.
     */
    @Override
    public void showBanner(AdStateListener adStateListener, String posId, String posName) {

    }

    @Override
    public void showFeed(AdStateListener adStateListener, String posId, int x, int y, String posName) {

    }

    @Override
    public void showSplash(AdStateListener adStateListener, String posId, String posName) {

    }

    @Override
    public void removeBanner(String posId, String posName, boolean destroy) {

    }

    @Override
    public void removeFeed(String posId, String posName, boolean destroy) {

    }

    @Override
    public int getAdCount(String posId, AdPosition adPosition) {
        if(adPosition == AdPosition.rewardVideo) {
            if(rewardVideoAds != null && rewardVideoAds.containsKey(posId)) {
                return rewardVideoAds.get(posId).size();
            }
        } else if (adPosition == AdPosition.interstitial) {
            if(interstitialAds != null && interstitialAds.containsKey(posId)) {
                return interstitialAds.get(posId).size();
            }
        } else {
            if(pendingObjects != null && pendingObjects.containsKey(posId)) {
                return pendingObjects.get(posId).size();
            }
        }
        return 0;
    }

    /**
     * getEventName compares this value with the name fields by equals, so it must not be null.
     */
    protected abstract String getPlatformName();

    /**
     * Read by supportsPosition on every load and by setupContainers to decide which containers to
     * build.
     */
    protected abstract AdPosition[] getPositions();

    @Override
    public void requestBid(Platform platform, AdLoadListener listener) {}

    // Maps a generic event to the platform specific event name
    protected String getEventName(String eventName) {
        // For example, a platform name equal to kuaishouName with fillEvent returns ks_ad_fill. An
        // unknown platform, or an unknown event for a known one, falls through to the empty
        // string.
        String platform = getPlatformName();
        if(platform.equals(pangleName)) {
            if(eventName.equals(requestEvent)) return "union_ad_request";
            if(eventName.equals(fillEvent)) return "union_ad_fill";
            if(eventName.equals(impressionEvent)) return "union_ad_impression";
            if(eventName.equals(clickEvent)) return "union_ad_click";
        } else if(platform.equals(gdtName)) {
            if(eventName.equals(requestEvent)) return "tsa_ad_request";
            if(eventName.equals(fillEvent)) return "tsa_ad_fill";
            if(eventName.equals(impressionEvent)) return "tsa_ad_impression";
            if(eventName.equals(clickEvent)) return "tsa_ad_click";
        } else if(platform.equals(kuaishouName)) {
            if(eventName.equals(requestEvent)) return "ks_ad_request";
            if(eventName.equals(fillEvent)) return "ks_ad_fill";
            if(eventName.equals(impressionEvent)) return "ks_ad_impression";
            if(eventName.equals(clickEvent)) return "ks_ad_click";
        } else if(platform.equals(mtgName)) {
            if(eventName.equals(requestEvent)) return "mtg_ad_request";
            if(eventName.equals(fillEvent)) return "mtg_ad_fill";
            if(eventName.equals(impressionEvent)) return "mtg_ad_impression";
            if(eventName.equals(clickEvent)) return "mtg_ad_click";
        } else if(platform.equals(kleinName)) {
            if(eventName.equals(requestEvent)) return "klein_ad_request";
            if(eventName.equals(fillEvent)) return "klein_ad_fill";
            if(eventName.equals(impressionEvent)) return "klein_ad_impression";
            if(eventName.equals(clickEvent)) return "klein_ad_click";
        } else if(platform.equals(baiduName)) {
            if(eventName.equals(requestEvent)) return "baidu_ad_request";
            if(eventName.equals(fillEvent)) return "baidu_ad_fill";
            if(eventName.equals(impressionEvent)) return "baidu_ad_impression";
            if(eventName.equals(clickEvent)) return "baidu_ad_click";
        } else if(platform.equals(sigmobName)) {
            if(eventName.equals(requestEvent)) return "sigmob_ad_request";
            if(eventName.equals(fillEvent)) return "sigmob_ad_fill";
            if(eventName.equals(impressionEvent)) return "sigmob_ad_impression";
            if(eventName.equals(clickEvent)) return "sigmob_ad_click";
        } else if(platform.equals(inmobiName)) {
            if(eventName.equals(requestEvent)) return "inmobi_ad_request";
            if(eventName.equals(fillEvent)) return "inmobi_ad_fill";
            if(eventName.equals(impressionEvent)) return "inmobi_ad_impression";
            if(eventName.equals(clickEvent)) return "inmobi_ad_click";
        }
        return "";
    }

    protected void reportRequest(String posId, AdPosition adPosition) {
        reportAdEvent(requestEvent, requestLabel, getPlatformName(), posId, adPosition);
    }

    protected void reportFill(String posId, AdPosition adPosition) {
        reportAdEvent(fillEvent, fillLabel, getPlatformName(), posId, adPosition);
    }

    protected void reportImpression(String posId, AdPosition adPosition) {
        reportAdEvent(impressionEvent, impressionLabel, getPlatformName(), posId, adPosition);
    }

    protected void reportClick(String posId, AdPosition adPosition) {
        reportAdEvent(clickEvent, clickLabel, getPlatformName(), posId, adPosition);
    }

    /**
     * The first argument is passed through as the ID parameter of the tracker event.
     */
    protected void reportPlatformEvent(String posId, String eventName) {
        reportTrackEvent(posId, getEventName(eventName));
    }

    // Impressions of reward videos and interstitials are reported only once per show
    protected void handleShow(AdPosition adPosition, String posId, String eventName) {
        // Only impression events are deduplicated, and only for reward video and interstitial;
        // clicks and other positions go through on every call.
        if(eventName.equals(impressionEvent)) {
            if (adPosition == AdPosition.rewardVideo && rewardVideoImpressionReported) {
                return;
            }
            if (adPosition == AdPosition.interstitial && interstitialImpressionReported) {
                return;
            }
            if(adPosition == AdPosition.rewardVideo) {
                rewardVideoImpressionReported = true;
            } else if (adPosition == AdPosition.interstitial) {
                interstitialImpressionReported = true;
            }
        }
        reportPlatformEvent(posId, eventName);
    }

    /**
     * Skips empty names, which getEventName returns for unmapped platforms or events.
     */
    private void reportTrackEvent(String posId, String eventName) {
        if(!TextUtils.isEmpty(eventName)) {
            UmengEvent umengEvent = new UmengEvent.EventTracker(eventName).addParam("ID", posId).build();
            umengEvent.report();
        }
    }

    /**
     * Generic report tagged with the platform name, the position id and the label from
     * getAdTypeName.
     */
    private void reportAdEvent(String eventName, String actionName, String platformName, String posId, AdPosition adPosition) {
        AdActionEvent adActionEvent = new AdActionEvent.RequestEvent(eventName, actionName).addParam("tab1",  platformName).addParam("tab2", posId).addParam("ad_t",  getAdTypeName(adPosition)).build();
        adActionEvent.report();
    }

    /**
     * Static so callers need no manager instance; each position maps to a fixed label, and the
     * non-banner labels are localized text.
     */
    public static String getAdTypeName(AdPosition adPosition) {
        String type = "";
        switch (adPosition) {
            case banner:
                type = "banner";
                break;
            case splash:
                type = "开屏";
                break;
            case rewardVideo:
                type = "激励视频";
                break;
            case interstitial:
                type = "全屏视频";
                break;
            case feed:
                type = "信息流";
                break;
        }
        return type;
    }

    @Override
    public boolean supportsPosition(AdPosition adPosition) {
        AdPosition[] adPositions = getPositions();
        boolean result = false;
        for(AdPosition position : adPositions) {
            if(position == adPosition) {
                result = true;
                break;
            }
        }
        return result;
    }
}
