// Stand-in for the Tencent GDT ad SDK (not the real SDK): a banner view; loadAD() fills it unless the id starts with "nofill".
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdStandIn.noFill(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            View ad = AdStandIn.adView(getContext(), "GDT banner");
            ad.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
            // A long click stands for the banner's close button.
            ad.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onADClosed();
                }
                return true;
            });
            removeAllViews();
            addView(ad);
            listener.onADReceive();
            if (getParent() != null) {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
