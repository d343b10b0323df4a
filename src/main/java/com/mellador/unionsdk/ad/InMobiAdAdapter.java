/*
 * Loads InMobi native ads and shows them as interstitial and splash ads, using containers, a
 * countdown and close buttons that this adapter builds itself. Each load is posted to the main
 * handler. There the native ad is created, and its listener caches the ad and reports fill,
 * impression, click and close events. Each show method takes the cached ad, renders its primary
 * view into a container and attaches that container to contentView. A single loading flag is set
 * before every load and cleared in both load callbacks, and canLoad checks it. Banner, reward
 * video and feed loading, and reward video showing, are left empty.
 */
package com.mellador.unionsdk.ad;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.mellador.unionsdk.R;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.unionsdk.utils.UmengEvent.EventTracker;
import com.mellador.unionsdk.utils.Utils;

public class InMobiAdAdapter extends AbstractAdManager {

    /**
     * A new container is created on each showInterstitial. The countdown, the close button and
     * clearAds all read this field, so they act on the most recent container.
     */
    private FrameLayout nativeContainer;

    /**
     * A single shared instance, so the same runnable can be posted with a delay in showSplash and
     * cancelled with removeCallbacks when the splash impression arrives.
     */
    private Runnable showCloseButtonRunnable = new Runnable() {
        public void run() {
            addCloseButton();
        }
    };

    @Override
    public void initSdk() {
        // The app id is read from the shared configuration under inMobi.
        InMobiSdk.init(context, UnionSdkUtils.getInstance().getConfig().inMobi.appId);
    }

    @Override
    protected String getPlatformName() {
        return inmobiName;
    }

    /**
     * Interstitial and splash loads share this flag. While either load is pending, canLoad returns
     * false for every position.
     */
    private boolean loading = false;

    @Override
    protected boolean canLoad(Platform platform, int basePrice, AdConfigManager.AdPosition adPosition) {
        // Short-circuit: super.canLoad is not evaluated at all while a load is in progress.
        return !loading && super.canLoad(platform, basePrice, adPosition);
    }

    @Override
    protected boolean isReportEnabled(AdConfigManager.AdPosition position) {
        // Reporting is on for every position, whatever argument is passed.
        return true;
    }

    /** 加载插屏广告 */
    @Override
    protected void loadInterstitialAd(final Platform platform, final AdLoadListener listener, int basePrice) {
        // The start time is taken before posting, so the measured load time also includes the wait
        // in the main handler queue.
        final long startTime = SystemClock.uptimeMillis();
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                NativeAdEventListener inMobiAdListener = new NativeAdEventListener() {

                    @Override
                    public void onAdLoadSucceeded(InMobiNative nativeAd) {
                        loading = false;
                        // Example: with a startTime of 10000 and success at uptime 10450, the
                        // event carries 450. The failure callback sends the same event name.
                        new EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                        // Interstitials are cached with both basePrice and platform.biddingPrice.
                        // Splash uses cacheObject without a bidding price.
                        cacheInterstitial(platform.posId, nativeAd, basePrice, platform.biddingPrice);
                        reportPlatformEvent(platform.posName, fillEvent);
                        reportFill(platform.posId, AdConfigManager.AdPosition.interstitial);
                        if (listener != null) {
                            listener.onAdLoaded(platform, false);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative nativeAd, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        loading = false;
                        // The error text is the status code enum name, then "_", then the message.
                        // reportLoadError then prefixes it with posName and another "_".
                        reportLoadError(inMobiAdRequestStatus.getStatusCode().name() + "_" + inMobiAdRequestStatus.getMessage(), platform.posName);
                        new EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                        if (listener != null) {
                            listener.onAdLoadFailed(platform);
                        }
                    }

                    // Dismissing the full-screen page reports the interstitial closed and sends
                    // INTERSTITIAL_CLOSE, the same pair the custom close button sends.
                    @Override
                    public void onAdFullScreenDismissed(InMobiNative nativeAd) {
                        //  广告插屏页面关闭
                        notifyAdClosed(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
                        Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                    }

                    @Override
                    public void onAdImpressed(InMobiNative nativeAd) {
                        Log.e("InMobi", "onAdImpressed");
                        notifyAdShown(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
                        reportPlatformEvent(platform.posName, impressionEvent);
                        reportImpression(platform.posId, AdConfigManager.AdPosition.interstitial);
                        Utils.callback(AdEventType.INTERSTITIAL_SHOW);
                        // The countdown starts at impression, not when showInterstitial attaches
                        // the container.
                        addCountdownAndCloseButton(platform);
                    }

                    @Override
                    public void onAdClicked(InMobiNative nativeAd) {
                        onAdFinish(AdConfigManager.AdPosition.interstitial, "inmobi_ad_click", platform.posName);
                        reportClick(platform.posId, AdConfigManager.AdPosition.interstitial);
                    }
                };

                // posId must parse as a long. Otherwise NumberFormatException is thrown inside the
                // posted runnable, before the loading flag is set.
                InMobiNative inMobiNative = new InMobiNative(Utils.getActivity(), Long.parseLong(platform.posId), inMobiAdListener);
                // The flag is set only once the ad object exists. It is cleared again only in
                // onAdLoadSucceeded or onAdLoadFailed.
                loading = true;
                inMobiNative.load();
            }
        });

    }

    @Override
    protected void loadBanner(Platform platform, AdLoadListener listener, int basePrice) {

    }

    @Override
    public void clearAds() {
        // The interstitial's container is not among what super.clearAds clears, so it is detached
        // here.
        super.clearAds();
        // The interstitial's container is this adapter's own ad container.
        if (contentView != null) {
            contentView.removeView(nativeContainer);
        }
    }

    /**
     * 显示插屏的倒计时，结束后添加 close 按钮
     */
    private void addCountdownAndCloseButton(final Platform platform) {
        // Sizes are in dp converted to pixels. At a density of 2.0, margin is 30, px is 12 and py
        // is 6.
        final DisplayMetrics metrics = Utils.getActivity().getResources().getDisplayMetrics();
        final TextView countdownTextView = new TextView(Utils.getActivity());
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margin = (int) (15 * metrics.density);
        closeParams.rightMargin = margin;
        closeParams.topMargin = margin;
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        countdownTextView.setLayoutParams(closeParams);
        final int px = (int) (6 * metrics.density);
        final int py = (px / 2);
        countdownTextView.setPadding(px, py, px, py);
        countdownTextView.setTextColor(Color.parseColor("#ffffff"));
        countdownTextView.setBackgroundColor(Color.parseColor("#000000"));
        // The countdown label is added to the container current at this moment, at the top right
        // over the ad view.
        nativeContainer.addView(countdownTextView, closeParams);
        // A 3000 ms timer ticking every 1000 ms. It shows the countdown label for about three
        // seconds and then swaps it for a close button.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The ceiling turns remaining milliseconds into whole seconds. For example, 2980
                // shows "3s" and 1990 shows "2s".
                countdownTextView.setText((int) Math.ceil(millisUntilFinished / 1000.0) + "s");
            }

            @Override
            public void onFinish() {
                // The label is hidden, not removed, so it stays in the container's children.
                countdownTextView.setVisibility(View.GONE);
                ImageView closeImageView = new ImageView(Utils.getActivity());
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing detaches the whole interstitial container from contentView and
                        // reports the interstitial closed. Nothing else is released here.
                        contentView.removeView(nativeContainer);
                        // This reports the same close as onAdFullScreenDismissed does for the
                        // interstitial.
                        notifyAdClosed(AdConfigManager.AdPosition.interstitial, platform.posId, platform.posName);
                        Utils.callback(AdEventType.INTERSTITIAL_CLOSE);
                    }
                });
                Drawable drawable = Utils.getActivity().getResources().getDrawable(R.drawable.bg_round);
                closeImageView.setBackground(drawable);
                closeImageView.setImageResource(R.drawable.ic_close);
                closeImageView.setPadding(px, px, px, px);
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A chained assignment gives the top and right margins the same value.
                closeParams.topMargin = closeParams.rightMargin = margin;
                closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                // onFinish reads the nativeContainer field when it runs, so the button goes into
                // whichever container is current at that time.
                nativeContainer.addView(closeImageView, closeParams);
            }
        }.start();
    }

    /**
     * 开始展示广告
     */
    @Override
    protected void showInterstitial(AdStateListener listener, String posId, String posName) {
        // A cached ad that is not ready takes the failure branch, just like a missing one.
        InMobiNative inMobiNative = (InMobiNative) pollInterstitial(posId);
        if (inMobiNative != null && inMobiNative.isReady()) {
            new EventTracker("inmobi_ad_show").addParam("ID", posName).build().report();// 展示
            // A new container for each show, centred, full width and wrapping its height.
            nativeContainer = new FrameLayout(Utils.getActivity());
            FrameLayout.LayoutParams nativeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nativeParams.gravity = Gravity.CENTER;
            nativeContainer.setLayoutParams(nativeParams);
            // The primary view is requested at the full screen pixel size. The container is then
            // added to contentView without any prior removeView, because it is new and has no
            // parent.
            nativeContainer.removeAllViews();
            //将native添加到容器里
            nativeContainer.addView(inMobiNative.
                    getPrimaryViewOfWidthAndHeight(Utils.getActivity(), nativeContainer, nativeContainer,
                            Utils.getActivity().getResources().getDisplayMetrics().widthPixels, Utils.getActivity().getResources().getDisplayMetrics().heightPixels));
            //添加到 展示 容器里
            contentView.addView(nativeContainer);
        } else {
            // This covers both a missing cache entry and an ad that is not ready yet.
            notifyAdFailed(AdConfigManager.AdPosition.interstitial, posId, posName);

        }
    }

    @Override
    protected void showRewardVideo(AdStateListener listener, String posId, String posName) {

    }

    /** 支持的广告种类：插屏、开屏。 */
    @Override
    protected AdConfigManager.AdPosition[] getPositions() {
        // Only these two positions are offered. They match the only two load methods that do
        // anything.
        return new AdConfigManager.AdPosition[]{AdConfigManager.AdPosition.interstitial, AdConfigManager.AdPosition.splash};
    }

    @Override
    protected void loadRewardVideo(Platform platform, AdLoadListener listener, int basePrice) {

    }

    @Override
    protected void loadFeed(Platform platform, float expectWidth, float expectHeight, AdLoadListener listener, int basePrice) {

    }

    /**
     * Example: posName "home", code 5012 and message "x" produce the ID "home_5012_x".
     */
    @Override
    public void reportError(int code, String errorMsg, final String posName) {
        // The position name, code and message are packed into one ID parameter, joined by
        // underscores.
        new EventTracker("inmobi_ad_error").addParam("ID", posName + "_" + code + "_" + errorMsg).build().report();
    }

    @Override
    public void reportLoadError(final String errorMsg, final String posName) {
        // The same event as reportError, without a code.
        new EventTracker("inmobi_ad_error").addParam("ID", posName + "_" + errorMsg).build().report();
    }



    /** 加载开屏广告 */
    @Override
    protected void loadSplash(final Platform platform, final AdLoadListener listener, final int basePrice) {
        // Mirrors loadInterstitialAd. It shares the loading flag and the timing event but reports
        // against the splash position.
        final long startTime = SystemClock.uptimeMillis();
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                NativeAdEventListener inMobiAdListener = new NativeAdEventListener() {

                    @Override
                    public void onAdLoadSucceeded(InMobiNative nativeAd) {
                        loading = false;
                        new EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                        // Splash ads go into the cache that showSplash reads with pollObject,
                        // keyed by posId, with basePrice only.
                        cacheObject(platform.posId, nativeAd, basePrice);
                        reportPlatformEvent(platform.posName, fillEvent);
                        reportFill(platform.posId, AdConfigManager.AdPosition.splash);
                        if (listener != null) {
                            listener.onAdLoaded(platform, false);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative nativeAd, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        loading = false;
                        reportLoadError(inMobiAdRequestStatus.getStatusCode().name() + "_" + inMobiAdRequestStatus.getMessage(), platform.posName);
                        new EventTracker("ad_click_request_time").addParam("ID", platform.posName).setValue(SystemClock.uptimeMillis() - startTime).build().report();
                        if (listener != null) {
                            listener.onAdLoadFailed(platform);
                        }
                    }

                    @Override
                    public void onAdFullScreenDismissed(InMobiNative nativeAd) {
                        // Only SPLASH_CLOSE is sent here. No notifyAdClosed call is made for the
                        // splash.
                        Utils.callback(AdEventType.SPLASH_CLOSE);
                    }

                    @Override
                    public void onAdImpressed(InMobiNative nativeAd) {
                        // The impression cancels the 3-second delayed button and adds one right
                        // away, so the close button appears as soon as the ad is seen.
                        UnionSdkUtils.getInstance().getMainHandler().removeCallbacks(showCloseButtonRunnable);
                        addCloseButton();
                        notifyAdShown(AdConfigManager.AdPosition.splash, platform.posId, platform.posName);
                        reportPlatformEvent(platform.posName, impressionEvent);
                        reportImpression(platform.posId, AdConfigManager.AdPosition.splash);
                        Utils.callback(AdEventType.SPLASH_SHOW);
                    }

                    @Override
                    public void onAdClicked(InMobiNative nativeAd) {
                        // Clicks are reported under the same "inmobi_ad_click" name as
                        // interstitial clicks, with the splash position.
                        onAdFinish(AdConfigManager.AdPosition.splash, "inmobi_ad_click", platform.posName);
                        reportClick(platform.posId, AdConfigManager.AdPosition.splash);
                    }
                };

                InMobiNative inMobiNative = new InMobiNative(Utils.getActivity(), Long.parseLong(platform.posId), inMobiAdListener);
                loading = true;
                inMobiNative.load();
            }
        });

    }

    /* 显示关闭广告按钮*/
    private void addCloseButton(){
        // Used by both the delayed runnable from showSplash and the splash impression callback.
        // The button always goes into splashContainer.
        ImageView closeImageView = new ImageView(Utils.getActivity());
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing empties the splash container and detaches it, so the next showSplash
                // starts from an empty container, and reports the splash closed.
                if(contentView != null && splashContainer != null){
                    splashContainer.removeAllViews();  // 清除所有内容
                    contentView.removeView(splashContainer);
                }
                // SPLASH_CLOSE is sent even when either container is null and nothing was
                // detached.
                Utils.callback(AdEventType.SPLASH_CLOSE);
            }
        });
        DisplayMetrics metrics = Utils.getActivity().getResources().getDisplayMetrics();
        // These use the same dp-based margin and padding as the interstitial close button.
        final int margin = (int) (15 * metrics.density);
        final int px = (int) (6 * metrics.density);
        Drawable drawable = Utils.getActivity().getResources().getDrawable(R.drawable.bg_round);
        closeImageView.setBackground(drawable);
        closeImageView.setImageResource(R.drawable.ic_close);
        closeImageView.setPadding(px, px, px, px);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.rightMargin = margin;
        closeParams.topMargin = margin;
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The button is added after the ad view, so it draws over it at the top right.
        splashContainer.addView(closeImageView, closeParams);
    }

    /** 显示开屏广告。 */
    @Override
    public void showSplash(AdStateListener listener, String posId, String posName) {
        splashListener = listener;
        splashReported = false;
        // A splash that is missing or not ready goes to the failure branch, which also clears the
        // container.
        InMobiNative inMobiNative = (InMobiNative) pollObject(posId);
        if (inMobiNative != null && inMobiNative.isReady()) {
            // The black background fills any area the ad view leaves uncovered.
            splashContainer.setBackgroundColor(Color.parseColor("#000000"));
            int width = Utils.getActivity().getResources().getDisplayMetrics().widthPixels ;
            int height = Utils.getContext().getResources().getDisplayMetrics().heightPixels ;
            View view = inMobiNative.getPrimaryViewOfWidthAndHeight(Utils.getActivity(), splashContainer, splashContainer,
                    width, height);
            // The view is added without clearing the container first. It relies on the close and
            // failure paths having emptied it.
            splashContainer.addView(view);
            // 重新将splashContainer加到contentView
            contentView.removeView(splashContainer);
            // Detaching first avoids adding a view that already has a parent, and puts the splash
            // last so it draws on top.
            contentView.addView(splashContainer);
            // 3秒后显示关闭按钮
            UnionSdkUtils.getInstance().getMainHandler().postDelayed(showCloseButtonRunnable, 3000);
        } else {
            notifyAdFailed(AdConfigManager.AdPosition.splash, posId, posName);
            // On failure, the container is emptied and detached, so a later successful show starts
            // from an empty container.
            splashContainer.removeAllViews();
            contentView.removeView(splashContainer);
        }
    }
}
