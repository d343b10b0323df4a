// Stand-in for the InMobi SDK's native event tracker (not the real SDK): a URL fired for one event type.
package com.inmobi.ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeTracker {

    /** The tracked events, each with the VAST name it is parsed from. */
    public enum TrackerEventType {
        TRACKER_EVENT_TYPE_UNKNOWN(""),
        TRACKER_EVENT_TYPE_IMPRESSION("Impression"),
        TRACKER_EVENT_TYPE_START("start"),
        TRACKER_EVENT_TYPE_FIRST_QUARTILE("firstQuartile"),
        TRACKER_EVENT_TYPE_MIDPOINT("midpoint"),
        TRACKER_EVENT_TYPE_THIRD_QUARTILE("thirdQuartile"),
        TRACKER_EVENT_TYPE_COMPLETE("complete");

        private final String vastName;

        TrackerEventType(String vastName) {
            this.vastName = vastName;
        }
    }

    final String url;
    final int eventId;
    final TrackerEventType eventType;
    final Map<String, String> pingOptions;

    public NativeTracker(String url, int eventId, TrackerEventType eventType, Map<String, String> pingOptions) {
        this.url = url;
        this.eventId = eventId;
        this.eventType = eventType;
        this.pingOptions = pingOptions;
    }

    static TrackerEventType parseEventType(String name) {
        for (TrackerEventType type : TrackerEventType.values()) {
            if (type != TrackerEventType.TRACKER_EVENT_TYPE_UNKNOWN && type.vastName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return TrackerEventType.TRACKER_EVENT_TYPE_UNKNOWN;
    }

    @Override
    public String toString() {
        Map<String, Object> json = new HashMap<>();
        json.put("url", url);
        json.put("eventId", eventId);
        json.put("eventType", eventType.name());
        return new JSONObject(json).toString();
    }
}
