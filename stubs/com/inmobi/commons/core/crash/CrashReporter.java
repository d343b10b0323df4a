// Stand-in for the InMobi SDK's crash reporter (not the real SDK): caught exceptions are logged, not sent.
package com.inmobi.commons.core.crash;

import com.inmobi.commons.core.errors.WrappedException;

import adstandin.AdStandIn;

public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void report(WrappedException exception) {
        AdStandIn.log("InMobi", "crash " + exception.getCause());
    }
}
