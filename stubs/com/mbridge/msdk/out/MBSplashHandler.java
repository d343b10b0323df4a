// Stand-in for the Mintegral ad SDK (not the real SDK): a splash loaded and shown in a container, dismissed after PLAY_MS.
package com.mbridge.msdk.out;

import android.view.View;
import android.view.ViewGroup;

import adstandin.AdStandIn;

public class MBSplashHandler {
    /** The request type the stand-in reports for loadAndShow. */
    private static final int REQ_LOAD_AND_SHOW = 2;
    /** The dismiss type the stand-in reports when the countdown ends. */
    private static final int DISMISS_COUNTDOWN_END = 2;

    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setLoadTimeOut(long seconds) {
        // The stand-in answers at once, well inside any timeout.
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void setOrientation(int orientation) {
        // The stand-in's splash fills its container either way.
    }

    public void loadAndShow(ViewGroup container) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(unitId)) {
                loadListener.onLoadFailed(new MBridgeIds(), "EXCEPTION_RETURN_EMPTY", REQ_LOAD_AND_SHOW);
                return;
            }
            loadListener.onLoadSuccessed(new MBridgeIds(), REQ_LOAD_AND_SHOW);
            View view = AdStandIn.adView(container.getContext(), "Mintegral splash");
            view.setOnClickListener(v -> showListener.onAdClicked(new MBridgeIds()));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            showListener.onShowSuccessed(new MBridgeIds());
            // This stub reports a single tick with the whole PLAY_MS, while the SDK's countdown
            // ticks as it runs down.
            showListener.onAdTick(new MBridgeIds(), AdStandIn.PLAY_MS);
            AdStandIn.postDelayed(() -> showListener.onDismiss(new MBridgeIds(), DISMISS_COUNTDOWN_END),
                    AdStandIn.PLAY_MS);
        });
    }
}
