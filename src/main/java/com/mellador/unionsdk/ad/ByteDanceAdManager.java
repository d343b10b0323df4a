/*
 * Shows banner, splash, feed, reward video and full screen video ads for one network on top of
 * CsjAds. Banner and feed ads come from the pendingObjects queue and stay cached until a remove
 * call with destroy drops them. Reward and full screen videos are polled from the price-sorted
 * lists, so each ad is shown at most once. Each show method resets its report flag and stores its
 * listener before showing, so later callbacks reach the listener of the current show.
 */
package com.mellador.unionsdk.ad;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

public class ByteDanceAdManager extends CsjAds {

    /**
     * Position saved by a showFeed call that had no rendered ad; placeFeedView uses these values
     * instead of its own arguments.
     */
    private int feedX, feedY;

    @Override
    public void showBanner(AdStateListener adStateListener, String posId, String posName) {
        // Resetting bannerReported lets onAdFinish report again for this show.
        bannerReported = false;
        bannerListener = adStateListener;
        bannerHidden = false;
        bannerContainer.setVisibility(View.VISIBLE);
        // When a banner is already held, only the container is made visible again and the shown
        // callback fires right away.
        if(bannerAd == null) {
            // The banner is only peeked at, so it stays cached until removeBanner destroys it and
            // removes it.
            bannerAd = (TTNativeExpressAd) takeObject(posId, false);
            if(bannerAd != null) {
                bannerAd.render();
            }
        } else {
            notifyAdShown(AdPosition.banner, posId, posName);
        }
    }

    @Override
    public void removeBanner(String posId, String posName, boolean destroy) {
        // destroy drops the banner so the next show renders a fresh cached one; otherwise the
        // container is only hidden.
        bannerHidden = true;
        if(destroy) {
            if(bannerContainer != null) {
                if(bannerAd != null) {
                    removeObject(posId, bannerAd);
                    bannerAd.destroy();
                    bannerAd = null;
                }
                bannerContainer.removeAllViews();
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSplash(AdStateListener splashListener, String posId, String posName) {
        this.splashListener = splashListener;
        splashReported = false;
        showSplash(posId, posName);
    }

    @Override
    protected void showRewardVideo(AdStateListener adStateListener, String posId, String posName) {
        // Polling removes the ad from the list, so a second call shows the next-priced ad or
        // nothing. With no ad cached, nothing is reported and the listener is not called here.
        TTRewardVideoAd rewardVideoAd = (TTRewardVideoAd) pollRewardVideo(posId);
        if(rewardVideoAd != null) {
            UmengEvent umengEvent = new UmengEvent.EventTracker("union_ad_show").addParam("ID", posName).build();
            umengEvent.report();
            rewardVideoAd.showRewardVideoAd(Utils.getActivity());
        }
    }

    @Override
    protected void showInterstitial(AdStateListener adStateListener, String posId, String posName) {
        // Full screen video ads are kept in the interstitial list and are taken out of it before
        // showing, just like reward videos.
        TTFullScreenVideoAd fullScreenVideoAd = (TTFullScreenVideoAd) pollInterstitial(posId);
        if(fullScreenVideoAd != null) {
            UmengEvent umengEvent = new UmengEvent.EventTracker("union_ad_show").addParam("ID", posName).build();
            umengEvent.report();
            fullScreenVideoAd.showFullScreenVideoAd(Utils.getActivity());
        }
    }

    @Override
    protected void notifyAdClosed(AdPosition position, String posId, String posName) {
        if(position == AdPosition.interstitial) {
            if(interstitialListener != null) {
                interstitialListener.onAdClosed(posId, posName);
            }
        } else if (position == AdPosition.rewardVideo && rewardVideoListener != null) {
            rewardVideoListener.onAdClosed(posId, posName);
        }
    }

    @Override
    protected void placeFeedView(View view, int x, int y, float margin, float bottomMargin) {
        super.placeFeedView(view, feedX, feedY, margin, bottomMargin);
    }

    @Override
    public void showFeed(AdStateListener adStateListener, String posId, int x, int y, String posName) {
        feedHidden = false;
        feedContainer.setVisibility(View.VISIBLE);
        feedReported = false;
        feedListener = adStateListener;
        // A first show with no rendered ad saves the position for placeFeedView and hands the
        // cached ad to renderCachedAd.
        if(renderedFeedAd == null) {
            feedX = x;
            feedY = y;
            renderCachedAd(posId, x, y);
        } else {
            // An x or y above 0 places the container at that absolute offset with gravity cleared;
            // otherwise it goes back to bottom center. For example, showFeed with 0, 0 on an
            // already rendered ad gives bottom-center placement.
            if(x > 0 || y > 0) {
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams)feedContainer.getLayoutParams());
                layoutParams.gravity = Gravity.NO_GRAVITY;
                feedContainer.setX(x);
                feedContainer.setY(y);
            } else {
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams)feedContainer.getLayoutParams());
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            }
            notifyAdShown(AdPosition.feed, posId, posName);
        }
    }

    @Override
    public void removeFeed(String posId, String posName, boolean destroy) {
        feedHidden = true;
        // destroy drops the feed ad so the next show renders a fresh cached one; otherwise the
        // container is only hidden.
        if(destroy) {
            if(renderedFeedAd != null) {
                removeObject(posId, renderedFeedAd);
                renderedFeedAd.destroy();
                renderedFeedAd = null;
            }
            if(feedContainer != null)
                feedContainer.removeAllViews();
        } else {
            feedContainer.setVisibility(View.GONE);
        }
    }

}
