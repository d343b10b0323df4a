// Stand-in for the Umeng analytics SDK's MobclickAgent (not the real SDK): keeps each event in memory and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Every event reported so far, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, new HashMap<>());
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record(eventId, new HashMap<>(params));
    }

    /**
     * This stub only keeps and logs the event, unlike Umeng's agent, which reports it to Umeng.
     */
    private static void record(String eventId, Map<String, Object> params) {
        EVENTS.add(new Event(eventId, params));
        Log.i("MobclickAgent", eventId + " " + params);
    }

    /** One reported event and a copy of its params. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> params;

        Event(String id, Map<String, Object> params) {
            this.id = id;
            this.params = params;
        }
    }
}
