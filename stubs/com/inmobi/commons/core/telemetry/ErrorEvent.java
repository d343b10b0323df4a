// Stand-in for the InMobi SDK's error event (not the real SDK): the error to report.
package com.inmobi.commons.core.telemetry;

public final class ErrorEvent {
    public final Throwable error;

    public ErrorEvent(Throwable error) {
        this.error = error;
    }
}
