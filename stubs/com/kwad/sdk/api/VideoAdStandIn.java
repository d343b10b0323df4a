// Stand-in for the Kuaishou ad SDK (not the real SDK): what its reward and full-screen videos share: each plays once, on an activity.
package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.AdStandIn;

abstract class VideoAdStandIn {
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    /** Plays the video (see AdStandIn.play), unless it has been shown or there is no activity. */
    void play(Activity activity, String kind, Runnable onClick, Runnable onShow, Runnable onEnd, Runnable onClose) {
        if (shown || activity == null) {
            AdStandIn.log("Kuaishou", shown ? kind + " already shown" : "no activity to show on");
            return;
        }
        shown = true;
        AdStandIn.play(activity, "Kuaishou " + kind, onClick, onShow, onEnd, onClose);
    }
}
