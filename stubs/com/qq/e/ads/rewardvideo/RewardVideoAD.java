// Stand-in for the Tencent GDT ad SDK (not the real SDK): a reward video, valid for 30 minutes after load, shown once for PLAY_MS.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

import adstandin.AdStandIn;

/**
 * volumeOn is ignored, though the real SDK uses it to set whether the video starts with sound;
 * loadAD fills or fails only by AdStandIn.noFill on the position id, and no request is made.
 */
public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(posId)) {
                listener.onError(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown || SystemClock.elapsedRealtime() >= expireTimestamp) {
            AdStandIn.log("GDT", "reward video not shown: " + (shown ? "already shown" : "not loaded or expired"));
            return;
        }
        shown = true;
        AdStandIn.play(activity, "GDT reward video", () -> listener.onADClick(), () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onVideoComplete();
            listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
        }, () -> listener.onADClose());
    }
}
