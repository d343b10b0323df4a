/*
 * Forwards each incoming ad event to the background executor as an AdEventTask, but only when the
 * controller's config enables events of that event's type.
 */
package com.inmobi.ads.events;

import com.inmobi.commons.core.events.AdEventData;
import com.inmobi.commons.core.utilities.BackgroundExecutor;
import com.inmobi.controller.AdController;
import com.inmobi.controller.AdEventTask;

public final class AdEventDispatcher implements EventListener {
    private final AdController adController;

    public AdEventDispatcher(AdController adController) {
        this.adController = adController;
    }

    @Override
    public final void onEvent(AdEventData adEventData) {
        // The config is read from the controller on every call, not cached here, and disabled
        // event types are dropped without any callback.
        if (adController.config.getEventConfig(adEventData.type).enabled) {
            BackgroundExecutor.getInstance().execute(new AdEventTask(adController, adEventData));
        }
    }
}
