// Stand-in for the Baidu ad SDK (not the real SDK): what its reward and full-screen videos share: each fills unless
// its ad place id starts with "nofill" and, once shown, covers the app for AdStandIn.PLAY_MS; no networking.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import adstandin.AdStandIn;

abstract class VideoAdStandIn {
    private final Context context;
    private final String adPlaceId;
    private final String kind;
    private boolean loaded;
    private boolean shown;

    VideoAdStandIn(Context context, String adPlaceId, String kind) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.kind = kind;
    }

    public void load() {
        AdStandIn.post(() -> {
            boolean noFill = AdStandIn.noFill(adPlaceId);
            AdStandIn.log("Baidu", kind + " " + adPlaceId + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                failed("errorCode: 3040021, message: no ad fill");
                return;
            }
            loaded = true;
            filled();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    /** Without a ready ad nothing is shown and no callback comes. */
    public void show() {
        if (!isReady()) {
            AdStandIn.log("Baidu", kind + " " + adPlaceId + " not shown: not ready");
            return;
        }
        shown = true;
        play(context, "Baidu " + kind);
    }

    /** Tells the listener the load failed. */
    abstract void failed(String reason);

    /** Tells the listener the ad is loaded. */
    abstract void filled();

    /** Plays the ad with AdStandIn.playPosted, with the listener's steps. */
    abstract void play(Context context, String label);
}
