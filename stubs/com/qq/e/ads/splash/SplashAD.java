// Stand-in for the Tencent GDT ad SDK (not the real SDK): a splash ad, fetched first, then shown once in a container for PLAY_MS.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

/**
 * activity and fetchTimeout are ignored, so a fetch never times out; onADTick fires once with
 * PLAY_MS rather than counting down, and onADDismissed follows PLAY_MS later.
 */
public class SplashAD {
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean shown;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || shown) {
            AdStandIn.log("GDT", shown ? "splash already shown" : "splash not loaded");
            return;
        }
        shown = true;
        View view = AdStandIn.adView(container.getContext(), "GDT splash");
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(AdStandIn.PLAY_MS);
        AdStandIn.postDelayed(listener::onADDismissed, AdStandIn.PLAY_MS);
    }
}
