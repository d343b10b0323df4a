/*
 * Checks how the impression trackers split their work between viewability measurement and the
 * renderer. Each test compares the full ordered log, where viewability writes "viewability:" lines
 * and the renderer writes its forwarded lines. Viewability starts only when the context enables
 * impressions and the slot is not destroyed. Every startTracking call, event and activity-state
 * change still reaches the renderer.
 */
package com.inmobi.ads.tracking.impression;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.AdConfig;
import com.inmobi.ads.AdContext;
import com.inmobi.ads.AdRenderer;
import com.inmobi.ads.AdSlot;
import com.inmobi.ads.NativeDataModel;
import com.inmobi.ads.NativeVideoAdContainer;
import com.inmobi.ads.VideoAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    /**
     * The line the renderer logs when startTracking is forwarded to it.
     */
    private static final String FORWARDED = "InMobi: renderer start tracking";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a renderer whose context turns impression viewability on or off. A tracker given this
     * renderer starts viewability only when that flag is on.
     */
    private AdRenderer renderer(boolean impressionsEnabled) {
        AdContext config = new AdContext();
        config.viewability.impression.enabled = impressionsEnabled;
        return new AdRenderer(config, new View(app));
    }

    private static List<String> urls(String url) {
        return new ArrayList<>(Collections.singletonList(url));
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("AdStandIn").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startsViewabilityOnlyWhenEnabledAndTheSlotIsAliveButAlwaysForwards() {
        AdSlot destroyed = new AdSlot();
        destroyed.destroyed = true;
        // The three trackers have viewability off, a destroyed slot, and viewability on. Only the
        // third logs a viewability start.
        new ImpressionTracker(app, new AdSlot(), renderer(false), urls("https://v/off")).startTracking();
        new ImpressionTracker(app, destroyed, renderer(true), urls("https://v/dead")).startTracking();
        new ImpressionTracker(app, new AdSlot(), renderer(true), urls("https://v/on")).startTracking();
        // Where viewability starts, its line comes before the forwarded renderer line.
        assertEquals(Arrays.asList(FORWARDED, FORWARDED, "viewability: start https://v/on", FORWARDED), logs());
    }

    @Test
    public void onlyEventFourReachesViewabilityButEveryEventReachesTheRenderer() {
        ImpressionTracker tracker = new ImpressionTracker(app, new AdSlot(), renderer(true), urls("https://v/ev"));
        tracker.startTracking();
        // Event 3 goes only to the renderer. Event 4 also logs a viewability event, written before
        // the renderer's line.
        tracker.onAdEvent(3);
        tracker.onAdEvent(4);
        assertEquals(Arrays.asList("viewability: start https://v/ev", FORWARDED, "InMobi: renderer event 3",
                "viewability: event https://v/ev", "InMobi: renderer event 4"), logs());
    }

    @Test
    public void aPausedActivityStopsViewabilityAndItsResumeStartsItAgain() {
        ImpressionTracker tracker = new ImpressionTracker(app, new AdSlot(), renderer(true), urls("https://v/pr"));
        tracker.startTracking();
        // State 1 stops viewability and state 0 starts it again. Each viewability line is logged
        // before the renderer sees the state.
        tracker.onActivityStateChanged(app, 1);
        tracker.onActivityStateChanged(app, 0);
        assertEquals(Arrays.asList("viewability: start https://v/pr", FORWARDED, "viewability: stop https://v/pr",
                "InMobi: renderer activity state 1", "viewability: start https://v/pr", "InMobi: renderer activity state 0"), logs());
    }

    @Test
    public void videoTrackingUsesPlayModeTwoWhenTheFirstVideoDoesNotAutoPlay() {
        VideoAsset video = new VideoAsset("video", "main", new AdConfig());
        // The only video does not auto-play, so the video tracker starts viewability in mode 2.
        video.properties.put("shouldAutoPlay", false);
        NativeVideoAdContainer container =
                new NativeVideoAdContainer(app, new NativeDataModel(Collections.singletonList(video)));
        new VideoImpressionTracker(renderer(true), container, urls("https://v/video")).startTracking();
        assertEquals(Arrays.asList("viewability: start video https://v/video mode 2", FORWARDED), logs());
    }
}
