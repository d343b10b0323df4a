// Stand-in for the InMobi SDK's base of the renderer wrappers that track an ad unit (not the real SDK).
package com.inmobi.ads;

public abstract class BaseAdTracker extends AdRenderer {
    private Object adUnit;

    /** The ad unit is an AdSlot or a NativeVideoAdContainer; the wrapper renders nothing itself. */
    protected BaseAdTracker(Object adUnit) {
        super(null, null);
        this.adUnit = adUnit;
    }

    protected final Object getAdUnit() {
        return adUnit;
    }

    @Override
    public void release() {
        adUnit = null;
    }
}
