// Stand-in for the InMobi SDK's handler of one ad event (not the real SDK): the event is logged.
package com.inmobi.controller;

import com.inmobi.commons.core.events.AdEventData;

import adstandin.AdStandIn;

public final class AdEventTask implements Runnable {
    private final AdEventData event;

    public AdEventTask(AdController controller, AdEventData event) {
        this.event = event;
    }

    @Override
    public void run() {
        AdStandIn.log("InMobi", "event " + event.type);
    }
}
