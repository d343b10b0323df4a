// Stand-in for the InMobi SDK's ad event (not the real SDK): its type.
package com.inmobi.commons.core.events;

public final class AdEventData {
    public final String type;

    public AdEventData(String type) {
        this.type = type;
    }
}
