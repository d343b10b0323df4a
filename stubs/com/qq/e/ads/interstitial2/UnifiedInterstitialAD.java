// Stand-in for the Tencent GDT ad SDK (not the real SDK): a full-screen interstitial that plays once for PLAY_MS.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private boolean shown;
    private View view;

    /**
     * The activity is ignored here; the show call's activity is used instead, while the real GDT
     * SDK keeps this one for the ad it loads.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadFullScreenAD() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdStandIn.noFill(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        });
    }

    public void showFullScreenAD(Activity activity) {
        if (!loaded || shown || listener == null || activity == null) {
            AdStandIn.log("GDT", "interstitial not shown: " + (shown ? "already shown" : "not loaded or no activity"));
            return;
        }
        shown = true;
        view = AdStandIn.play(activity, "GDT interstitial", () -> {
            if (listener != null) {
                listener.onADClicked();
            }
        }, () -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }, () -> {
            if (listener != null && mediaListener != null) {
                mediaListener.onVideoComplete();
            }
        }, () -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        AdStandIn.remove(view);
    }
}
