// Stand-in for the InMobi SDK's ad controller (not the real SDK): its config per event type.
package com.inmobi.controller;

import java.util.HashMap;
import java.util.Map;

public final class AdController {
    public final Config config = new Config();

    public static final class Config {
        private final Map<String, EventConfig> events = new HashMap<>();

        /** Every event type is enabled until its config says otherwise. */
        public synchronized EventConfig getEventConfig(String type) {
            EventConfig eventConfig = events.get(type);
            if (eventConfig == null) {
                eventConfig = new EventConfig();
                events.put(type, eventConfig);
            }
            return eventConfig;
        }
    }

    public static final class EventConfig {
        public boolean enabled = true;
    }
}
