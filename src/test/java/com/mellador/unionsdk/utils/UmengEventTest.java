/*
 * Checks the params that UmengEvent.EventTracker hands to Umeng. received() reads them back from
 * MobclickAgent.EVENTS in the order they were reported. Given a value, the tracker appends a price
 * bucket to Placement, or to ID when there is no Placement. With no value, or with neither param,
 * the params stay as given. Each test uses its own event id, so the other test's events in the
 * shared list are not counted.
 */
package com.mellador.unionsdk.utils;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The price buckets UmengEvent adds to the ad analytics, as Umeng receives them. */
@RunWith(RobolectricTestRunner.class)
public class UmengEventTest {
    private static List<Map<String, Object>> received(String event) {
        List<Map<String, Object>> params = new ArrayList<>();
        for (MobclickAgent.Event e : new ArrayList<>(MobclickAgent.EVENTS)) {
            if (e.id.equals(event)) {
                params.add(e.params);
            }
        }
        return params;
    }

    @Test
    public void aValueGoesToItsPriceBucketOnPlacement() {
        // These values sit on the bucket edges. 499 stays in 0≤x<500 while 500 starts the next
        // bucket, 2000 alone gets 2000=x, 2001 falls in 2000<x<3000, and 4000 opens the open-ended
        // top bucket.
        long[] values = {0, 499, 500, 1000, 1500, 1999, 2000, 2001, 3000, 4000};
        for (long value : values) {
            new UmengEvent.EventTracker("t_bucket").addParam("Placement", "p").addParam("ID", "x").setValue(value).build().report();
        }
        List<String> placements = new ArrayList<>();
        for (Map<String, Object> params : received("t_bucket")) {
            placements.add((String) params.get("Placement"));
            assertEquals("x", params.get("ID"));
        }
        assertEquals("[p_0≤x<500, p_0≤x<500, p_500≤x<1000, p_1000≤x<1500, p_1500≤x<2000, p_1500≤x<2000, p_2000=x, "
                + "p_2000<x<3000, p_3000≤x<4000, p_4000≤x]", placements.toString());
    }

    @Test
    public void withoutPlacementTheBucketGoesToIdAndNoValueLeavesParamsAlone() {
        new UmengEvent.EventTracker("t_id").addParam("ID", "csj").setValue(2500).build().report();
        new UmengEvent.EventTracker("t_id").addParam("ID", "gdt").build().report();
        new UmengEvent.EventTracker("t_id").addParam("AdType", "banner").setValue(100).build().report();
        new UmengEvent.EventTracker("t_id").setValue(100).build().report();
        assertEquals("[{ID=csj_2000<x<3000}, {ID=gdt}, {AdType=banner}, {}]", received("t_id").toString());
    }
}
