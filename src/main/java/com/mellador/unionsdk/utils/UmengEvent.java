/*
 * Sends an analytics event through the Umeng MobclickAgent. EventTracker gathers the event name,
 * params and an optional value; build tags a param with the value's price band, and report sends
 * the event with its params, or by name alone when the map is empty.
 */
package com.mellador.unionsdk.utils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengEvent {

    private EventTracker tracker;

    public UmengEvent(EventTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Does nothing without a tracker; setParams(null) would make the size check throw.
     */
    public void report() {
        if (tracker != null) {
            if (tracker.params.size() > 0) {
                MobclickAgent.onEventObject(Utils.getContext(), tracker.eventName, tracker.params);
            } else {
                MobclickAgent.onEvent(Utils.getContext(), tracker.eventName);
            }
        }
    }

    /**
     * Maps a value to a fixed band label: 1999 gives 1500≤x<2000, exactly 2000 gets its own band,
     * 2500 gives 2000<x<3000, and 4000 or more the last band. Negative values would also land in
     * the last band, but build calls this only for values of 0 or more.
     */
    private static String priceRange(long value) {
        String range;
        if (value >= 0L && value < 500L) {
            range = "0≤x<500";
        } else if (value >= 500L && value < 1000) {
            range = "500≤x<1000";
        } else if (value >= 1000L && value < 1500) {
            range = "1000≤x<1500";
        } else if (value >= 1500L && value < 2000) {
            range = "1500≤x<2000";
        } else if (value == 2000) {
            range = "2000=x";
        } else if (value > 2000 && value < 3000) {
            range = "2000<x<3000";
        } else if (value >= 3000 && value < 4000) {
            range = "3000≤x<4000";
        } else {
            range = "4000≤x";
        }
        return range;
    }


    public static class EventTracker {
        private String eventName;
        private HashMap<String, Object> params = new HashMap<>();
        /**
         * -1 means no value was set, so build adds no price band.
         */
        private long value = -1L;

        public HashMap<String, Object> getParams() {
            return params;
        }

        public long getValue() {
            return value;
        }

        public String getEventName() {
            return eventName;
        }

        public EventTracker(String eventName) {
            this.eventName = eventName;
        }

        public EventTracker addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public EventTracker setParams(HashMap<String, Object> params) {
            this.params = params;
            return this;
        }

        public EventTracker setValue(long value) {
            this.value = value;
            return this;
        }

        /**
         * Placement wins over ID, and with neither key the value is dropped. Example: Placement p1
         * with value 1200 becomes p1_1000≤x<1500. params is changed in place, so a second build
         * appends the band again.
         */
        public UmengEvent build() {
            if (value >= 0L) {
                String price = priceRange(value);
                if (params.containsKey("Placement"))
                    params.put("Placement", params.get("Placement") + "_" + price);
                else if (params.containsKey("ID")) {
                    params.put("ID", params.get("ID") + "_" + price);
                }
            }
            return new UmengEvent(this);
        }
    }
}
