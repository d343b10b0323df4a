/*
 * Checks how the ad layout tree and call-to-action pieces behave. It covers how a container
 * iterates and looks up its children, how a call-to-action asset fires its trackers and sets its
 * order, and how its style normalizes its arguments. Tracker pings are read back from the log that
 * Robolectric captures, so each test asserts the exact lines an action wrote.
 */
package com.inmobi.ads;

import static com.inmobi.ads.NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_COMPLETE;
import static com.inmobi.ads.NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_START;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdLayoutTest {

    @Test
    public void containerWalksOnlyItsFirstChildCountChildrenAndRefusesRemove() {
        AdContainer root = new AdContainer("root", "ROOT", new AdConfig(), 0, null, 3);
        AdNode a = AdNode.create("a", null, null);
        AdNode b = AdNode.create("b", "B", null);
        // Three children are stored but childCount is set to 2. The third child must stay out of
        // both iteration and getChild(2).
        root.children = new AdNode[] {a, b, AdNode.create("c", null, null)};
        root.childCount = 2;
        List<AdNode> seen = new ArrayList<>();
        for (AdNode node : root) {
            seen.add(node);
        }
        assertEquals(Arrays.asList(a, b), seen);
        // Index 2 is at childCount and -1 is below zero, and both give null rather than throwing.
        assertNull(root.getChild(2));
        assertNull(root.getChild(-1));
        assertTrue(root.isRoot());
        Iterator<AdNode> it = root.iterator();
        it.next();
        // The container's iterator is read-only: remove throws even right after a valid next().
        assertThrows(UnsupportedOperationException.class, it::remove);
    }

    @Test
    public void ctaFiresOnlyTrackersOfTheAskedTypeWithTheReplacements() {
        // $TS in the start URL is the placeholder that the replacement map fills in, so 42 is
        // expected in the pinged URL.
        NativeTracker start = new NativeTracker("https://t/start?ts=$TS", 0, TRACKER_EVENT_TYPE_START, null);
        NativeTracker done = new NativeTracker("https://t/done", 0, TRACKER_EVENT_TYPE_COMPLETE, null);
        CtaAsset cta = new CtaAsset("cta", "button", new AdConfig(), "Install", Arrays.asList(start, done), 5, null);
        // Only the START tracker may ping. The COMPLETE tracker stays silent, so exactly one log
        // line is expected.
        cta.fireTrackers(TRACKER_EVENT_TYPE_START, Collections.singletonMap("$TS", "42"));
        assertEquals(Collections.singletonList("InMobi: ping https://t/start?ts=42"),
                ShadowLog.getLogsForTag("AdStandIn").stream().map(item -> item.msg).collect(Collectors.toList()));
        // Without rendering properties the given order is ignored.
        assertEquals(0, cta.order);
    }

    @Test
    public void ctaStyleKeepsOneDurationAndDefaultsAnEmptyLayerToBlack() {
        // The style is given an empty layer colour and two durations, to show how it normalizes
        // both.
        CtaAsset.CtaStyle style = new CtaAsset.CtaStyle(12, 400, 0, 0, 0, 0, 1, 4, "none", "bold", "#ffffff",
                "#000000", 255, "", new String[] {"5", "10"}, null);
        // The empty layer becomes opaque black, written in #aarrggbb form.
        assertEquals("#ff000000", style.layer);
        // Only the first of the two given durations is kept.
        assertArrayEquals(new String[] {"5"}, style.durations);
        // With these arguments the count has no cap and ends at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, style.maxCount);
    }
}
