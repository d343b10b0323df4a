/*
 * A Runnable to schedule when an ad load may run too long: run sets finished and, unless
 * setCancelled(true) came first, calls onTimeout, which shows a long toast when shouldShowToast
 * allows it and reports an ad_time event for the placement. Subclasses can override
 * shouldShowToast or onTimeout.
 */
package com.mellador.unionsdk.ad;

import android.text.TextUtils;
import android.widget.Toast;

import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

public class AdTimeoutTask implements Runnable {
    /**
     * Set on every run, cancelled or not, so it tells that the task fired, not that a timeout was
     * handled.
     */
    public boolean finished = false;
    private String placement = "";
    private boolean cancelled = false;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public AdTimeoutTask(String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        finished = true;
        if (!cancelled) {
            onTimeout();
        }
    }

    protected boolean shouldShowToast() {
        return true;
    }

    /**
     * The reported value is fixed at TIMEOUT_SHORT rather than measured, and nothing is sent when placement
     * is empty.
     */
    protected void onTimeout() {
        if (shouldShowToast()) {
            Toast.makeText(Utils.getContext(), "加载广告超时", Toast.LENGTH_LONG).show();
        }
        if (!TextUtils.isEmpty(placement)) {
            new UmengEvent.EventTracker("ad_time")
                    .addParam("Placement", placement).setValue(AdManager.TIMEOUT_SHORT).build().report();
        }
    }
}
