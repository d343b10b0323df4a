// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): what its reward and full-screen videos share: each plays once, on an activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.AdStandIn;

abstract class VideoAdStandIn {
    private boolean shown;

    /** Plays the video (see AdStandIn.play), unless it has been shown or there is no activity. */
    void play(Activity activity, String kind, Runnable onClick, Runnable onShow, Runnable onEnd, Runnable onClose) {
        if (shown || activity == null) {
            AdStandIn.log("CSJ", shown ? kind + " already shown" : "no activity to show on");
            return;
        }
        shown = true;
        AdStandIn.play(activity, "CSJ " + kind, onClick, onShow, onEnd, onClose);
    }
}
