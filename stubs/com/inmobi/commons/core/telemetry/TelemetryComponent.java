// Stand-in for the InMobi SDK's telemetry (not the real SDK): events are logged, not sent.
package com.inmobi.commons.core.telemetry;

import java.util.Map;

import adstandin.AdStandIn;

public final class TelemetryComponent {
    private static final TelemetryComponent INSTANCE = new TelemetryComponent();

    public static TelemetryComponent getInstance() {
        return INSTANCE;
    }

    public static void submitEvent(String component, String name, Map<String, Object> params) {
        AdStandIn.log("InMobi", "telemetry " + component + " " + name + " " + params);
    }
}
