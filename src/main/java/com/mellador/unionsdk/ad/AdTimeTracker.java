/*
 * Reports ad timing to Umeng through UmengEvent. On a shown ad it sends the time since
 * markStartTime and the time since the creation stamp; on a failed ad it sends the time since
 * markStartTime. All values are measured against SystemClock.uptimeMillis, so createTime must come
 * from the same clock. Example: created at 10000, started at 11000 and shown at 12500 gives
 * ad_show_time 1500 and ad_time 2500.
 */
package com.mellador.unionsdk.ad;

import android.os.SystemClock;

import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.utils.UmengEvent;

/**
 * 追踪广告的展示耗时并上报
 */

public class AdTimeTracker implements AdStateListener {
    private long createTime;
    private long startTime;
    private String placement;

    public AdTimeTracker(String placement,long createTime) {
        this.createTime = createTime;
        this.placement = placement;
    }

    /**
     * Must be called before onAdShown/onAdFailed. Otherwise startTime is 0 and the reported
     * value is the full uptime instead of a duration.
     */
    public void markStartTime() {
        startTime = SystemClock.uptimeMillis();
    }

    public long getStartTime(){
        return startTime;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onAdShown(String posId, String posName) {
        // ad_show_time is keyed by the ad's name, while ad_time below is keyed by the placement
        // given to the constructor.
        new UmengEvent.EventTracker("ad_show_time")
                .addParam("ID", posName)
                .setValue(SystemClock.uptimeMillis() - startTime)
                .build()
                .report();
        new UmengEvent.EventTracker("ad_time")
                .addParam("Placement", placement)
                .setValue(SystemClock.uptimeMillis() - createTime)
                .build()
                .report();
    }

    @Override
    public void onAdFailed(String posId, String posName) {
        new UmengEvent.EventTracker("ad_impression_fail")
                .addParam("ID", posName)
                .setValue(SystemClock.uptimeMillis() - startTime)
                .build()
                .report();
    }

    @Override
    public void onAdClosed(String posId, String posName) {

    }
}
