/*
 * Checks that the dispatcher filters each event by the controller's per-type config. Events whose
 * type is disabled are dropped, and enabled ones are handled on the shared background executor,
 * where they log their type.
 */
package com.inmobi.ads.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.core.events.AdEventData;
import com.inmobi.commons.core.utilities.BackgroundExecutor;
import com.inmobi.controller.AdController;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdEventDispatcherTest {

    @Test
    public void aDisabledEventTypeIsDroppedAndAnEnabledOneHandledInTheBackground() throws Exception {
        AdController controller = new AdController();
        // Click is disabled before the dispatcher is created, while impression keeps its default
        // setting and is expected to pass through.
        controller.config.getEventConfig("click").enabled = false;
        AdEventDispatcher dispatcher = new AdEventDispatcher(controller);
        dispatcher.onEvent(new AdEventData("click"));
        dispatcher.onEvent(new AdEventData("impression"));
        // The test relies on the executor running tasks in queue order. When this marker task
        // counts down, the impression handling queued before it has already logged.
        CountDownLatch drained = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        // Only the impression line appears; the disabled click never reached the log.
        assertEquals(Collections.singletonList("InMobi: event impression"),
                ShadowLog.getLogsForTag("AdStandIn").stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
