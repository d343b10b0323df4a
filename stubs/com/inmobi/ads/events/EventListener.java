// Stand-in for the InMobi SDK's ad event listener (not the real SDK).
package com.inmobi.ads.events;

import com.inmobi.commons.core.events.AdEventData;

public interface EventListener {
    void onEvent(AdEventData adEventData);
}
