// Stand-in for a viewability measurement SDK (not the real SDK): keeps the tracked URLs and logs what it is told.
package cn.thirdparty.viewability.sdk.core.api;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import adstandin.AdStandIn;

public final class ViewabilityTracker {
    private static final ViewabilityTracker INSTANCE = new ViewabilityTracker();
    private final Map<String, View> tracked = new HashMap<>();

    public static ViewabilityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void startTracking(String url, View view) {
        tracked.put(url, view);
        AdStandIn.log("viewability", "start " + url);
    }

    public synchronized void startVideoTracking(String url, View view, int playMode) {
        tracked.put(url, view);
        AdStandIn.log("viewability", "start video " + url + " mode " + playMode);
    }

    public synchronized void stopTracking(String url) {
        if (tracked.remove(url) != null) {
            AdStandIn.log("viewability", "stop " + url);
        }
    }

    /** An event counts only for a URL being tracked. */
    public synchronized void trackEvent(String url) {
        if (tracked.containsKey(url)) {
            AdStandIn.log("viewability", "event " + url);
        }
    }
}
