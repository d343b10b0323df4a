// Stand-in for the InMobi SDK's ad renderer (not the real SDK): shows one view for one ad config and logs
// what it is told.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstandin.AdStandIn;

public class AdRenderer {
    private final AdContext adConfig;
    private final RenderOptions renderOptions = new RenderOptions();
    private View view;

    public AdRenderer(AdContext adConfig, View view) {
        this.adConfig = adConfig;
        this.view = view;
    }

    public static final class RenderOptions {
    }

    public View getAdView() {
        return view;
    }

    public View getAdViewFor(View parent, ViewGroup childLayout, boolean longTap) {
        return view;
    }

    public View getCurrentView() {
        return view;
    }

    public RenderOptions getRenderOptions() {
        return renderOptions;
    }

    public AdContext getAdConfig() {
        return adConfig;
    }

    public void startTracking(View... friendlyObstructions) {
        AdStandIn.log("InMobi", "renderer start tracking");
    }

    public void stopTracking() {
        AdStandIn.log("InMobi", "renderer stop tracking");
    }

    public void onAdEvent(int eventCode) {
        AdStandIn.log("InMobi", "renderer event " + eventCode);
    }

    public void onActivityStateChanged(Context context, int activityState) {
        AdStandIn.log("InMobi", "renderer activity state " + activityState);
    }

    public void release() {
        view = null;
        AdStandIn.log("InMobi", "renderer released");
    }
}
