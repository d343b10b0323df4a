// Stand-in for the InMobi SDK's error reporter (not the real SDK): errors are logged, not sent.
package com.inmobi.commons.core.reporting;

import com.inmobi.commons.core.telemetry.ErrorEvent;

import adstandin.AdStandIn;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(ErrorEvent event) {
        AdStandIn.log("InMobi", "error " + event.error);
    }
}
