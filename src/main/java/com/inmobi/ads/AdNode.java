/*
 * Base node of an ad's tree, holding layout fields, rendering JSON, free-form extras and a list of
 * event trackers. Constructors chain down to the five-argument one, which gives every field a
 * default and copies the given trackers into a fresh list. Trackers are gathered through
 * addTrackers or addTrackersByType. They are later fired by event type, with each URL passed
 * through the replacement map before PingManager pings it.
 */
package com.inmobi.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.commons.core.utilities.UrlUtils;
import com.inmobi.rendering.tracking.PingManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdNode {

    private static final String TAG = AdNode.class.getName();

    public AdNode sibling;
    public AdConfig config;
    public Map<String, Object> extras;
    String role;
    String kind;
    String name;

    int height;

    int width;

    int position;

    String url;

    String title;

    String content;

    String label;

    int count;

    int spacing;

    Object data;

    AdNode parent;

    String html;

    Object payload;

    int order;

    JSONObject json;

    int priority;

    boolean enabled;

    int rank;

    List<NativeTracker> trackers;

    /**
     * A node made with no arguments is a root container with an empty name and a new AdConfig.
     */
    public AdNode() {
        this("", "root", "CONTAINER");
    }

    private AdNode(String name, String role, String kind) {
        this(name, role, kind, new AdConfig());
    }

    public AdNode(String name, String role, String kind, AdConfig config) {
        this(name, role, kind, config, new LinkedList<NativeTracker>());
    }

    /**
     * Defaults are priority 2, rank -1 and enabled false, with sizes, spacing, count and order at
     * 0, and url, label, html and content empty; title, parent and payload stay null. The tracker
     * list is a new LinkedList that holds the given trackers, so later additions leave the
     * caller's list unchanged.
     */
    public AdNode(String name, String role, String kind, AdConfig config,
            List<NativeTracker> trackers) {
        this.name = name;
        this.role =
                role;
        this.kind = kind;
        this.config = config;
        this.data = null;
        this.url =
                "";
        this.enabled = false;
        this.order = 0;
        this.label =
                "";
        this.width = 0;
        this.height =
                0;
        this.spacing = 0;
        this.priority = 2;
        this.count =
                0;
        this.rank = -1;
        this.html =
                "";
        this.content = "";
        this.json =
                new JSONObject();
        this.trackers =
                new LinkedList<>();
        this.trackers.addAll(trackers);
        this.extras = new
                HashMap();
    }

    /**
     * Appends only trackers whose eventType is the same enum constant as the given one; all others
     * in the list are skipped.
     */
    final void addTrackersByType(List<NativeTracker> list,
            NativeTracker.TrackerEventType trackerEventType) {
        for (NativeTracker nativeTracker : list) {
            if (trackerEventType == nativeTracker.eventType) {
                this.trackers.add(nativeTracker);
            }
        }
    }

    final void addTrackers(List<NativeTracker> list) {
        this.trackers.addAll(list);
    }

    /**
     * Content is stored trimmed; a null argument throws NullPointerException from trim.
     */
    final void setContent(String content) {
        this.content = content.trim();
    }

    final void setTitle(@NonNull String title) {
        this.title = title.trim();
    }

    /**
     * Builds a root container node with trimmed content, sets a trimmed title only when one is
     * given, and stores the data string as its payload.
     */
    public static AdNode create(@NonNull String content, @Nullable String title, @Nullable String data) {
        AdNode node = new AdNode();
        node.setContent(content);
        if (title != null) {
            node.setTitle(title);
        }
        node.payload = data;
        return node;
    }

    // Applies the replacements to the tracker URL and pings it.
    static void fireTracker(@NonNull NativeTracker nativeTracker, @Nullable Map<String, String> replacements) {
        PingManager.getInstance().ping(UrlUtils.applyReplacements(nativeTracker.url,
                replacements), nativeTracker.pingOptions);
    }

    /**
     * Fires every tracker matching the event type in list order, passing the same replacement map
     * to each one; with no trackers, nothing is pinged.
     */
    public final void fireTrackers(NativeTracker.TrackerEventType trackerEventType, @Nullable Map<String, String> map) {
        if (this.trackers.size() != 0) {
            for (NativeTracker nativeTracker : this.trackers) {
                if (trackerEventType == nativeTracker.eventType) {
                    fireTracker(nativeTracker, map);
                }
            }
        }
    }
}
