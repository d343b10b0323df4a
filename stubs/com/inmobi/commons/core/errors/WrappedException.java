// Stand-in for the InMobi SDK's wrapper of caught exceptions (not the real SDK).
package com.inmobi.commons.core.errors;

public final class WrappedException extends Exception {
    public WrappedException(Exception cause) {
        super(cause);
    }
}
