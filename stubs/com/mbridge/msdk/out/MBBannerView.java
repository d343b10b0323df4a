// Stand-in for the Mintegral ad SDK (not the real SDK): a banner view; load() fills it unless the unit id starts with "nofill".
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import adstandin.AdStandIn;

public class MBBannerView extends RelativeLayout {
    private static final String NO_FILL = "EXCEPTION_RETURN_EMPTY";

    private String unitId;
    private boolean allowClose;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowClose = allow;
    }

    public void setRefreshTime(int seconds) {
        // The stand-in shows one ad per load and does not refresh it.
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdStandIn.noFill(unitId)) {
                listener.onLoadFailed(new MBridgeIds(), NO_FILL);
                return;
            }
            View ad = AdStandIn.adView(getContext(), "Mintegral banner");
            ad.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(new MBridgeIds());
                }
            });
            // A long click stands for the close button, which shows only when allowed.
            ad.setOnLongClickListener(v -> {
                if (!allowClose || listener == null) {
                    return false;
                }
                listener.onCloseBanner(new MBridgeIds());
                return true;
            });
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onLoadSuccessed(new MBridgeIds());
            if (getParent() != null) {
                listener.onLogImpression(new MBridgeIds());
            }
        });
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
