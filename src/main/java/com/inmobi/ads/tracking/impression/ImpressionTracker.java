/*
 * Wraps an AdRenderer, passing view, config and lifecycle calls through to it, and adds
 * viewability tracking of the impression URLs. startTracking begins per-URL tracking only when
 * impression viewability is enabled in the renderer's config, the context is still held, a current
 * view exists and the slot is not destroyed. stopTracking and activity state changes stop or
 * restart it, guarded by trackingStarted. Each lifecycle method reports its own failures to the
 * crash reporter and forwards the call to the renderer in a finally block, so the renderer sees
 * every call even when tracking throws.
 */
package com.inmobi.ads.tracking.impression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.thirdparty.viewability.sdk.core.api.ViewabilityTracker;

import com.inmobi.ads.AdContext;
import com.inmobi.ads.AdRenderer;
import com.inmobi.ads.AdSlot;
import com.inmobi.ads.BaseAdTracker;
import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.errors.WrappedException;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImpressionTracker extends BaseAdTracker {
    private static final String TAG = ImpressionTracker.class.getName();
    /**
     * Set by a start and cleared by a stop, so tracking runs at most once at a time, a stop acts
     * only after a start, and a start after a stop (an activity resumed) tracks again.
     */
    private boolean trackingStarted;
    @NonNull
    private AdRenderer renderer;
    @NonNull
    private List<String> trackingUrls;
    /**
     * Held weakly so the tracker does not keep the context alive; it is only tested for null in
     * startTracking.
     */
    @NonNull
    private final WeakReference<Context> contextRef;

    /**
     * The URL list is kept by reference, not copied, so release clears the caller's list too.
     */
    public ImpressionTracker(@NonNull Context context, @NonNull AdSlot adSlot, @NonNull AdRenderer adRenderer, @NonNull List<String> trackingUrls) {
        super(adSlot);
        this.contextRef = new WeakReference(context);
        this.trackingUrls = trackingUrls;
        this.renderer = adRenderer;
    }

    /**
     * These getters return the renderer's values unchanged, so the wrapper can stand in wherever
     * the renderer's views and config are read.
     */
    @Override
    @Nullable
    public final View getAdView() {
        return this.renderer.getAdView();
    }

    @Override
    @Nullable
    public final View getAdViewFor(View parent, ViewGroup childLayout, boolean longTap) {
        return this.renderer.getAdViewFor(parent, childLayout, longTap);
    }

    @Override
    @Nullable
    public final View getCurrentView() {
        return this.renderer.getCurrentView();
    }

    @Override
    public final AdRenderer.RenderOptions getRenderOptions() {
        return this.renderer.getRenderOptions();
    }

    @Override
    @NonNull
    public final AdContext getAdConfig() {
        return this.renderer.getAdConfig();
    }

    @Override
    public final void startTracking(@Nullable View... contentSafeFriendlyObstructions) {
        try {
            Object obj = this.contextRef.get();
            Object currentView = this.renderer.getCurrentView();
            AdContext.ImpressionConfig impressionConfig = this.renderer.getAdConfig().viewability.impression;
            AdSlot adSlot = (AdSlot) getAdUnit();
            // All four checks must pass; on any failure tracking silently stays off, while the
            // renderer still receives startTracking.
            if (impressionConfig.enabled && obj != null && currentView != null && !adSlot.destroyed) {
                startImpressionTracking();
            }
        } catch (Exception exception) {
            new StringBuilder("Exception in startTrackingForImpression with message : ").append(exception.getMessage());
            CrashReporter.getInstance().report(new WrappedException(exception));
        } finally {
            // Runs whether or not the checks passed or threw, so the renderer's own tracking never
            // depends on impression tracking.
            this.renderer.startTracking(contentSafeFriendlyObstructions);
        }
    }

    @Override
    public final void stopTracking() {
        try {
            stopImpressionTracking();
        } catch (Exception exception) {
            new StringBuilder("Exception in stopTrackingForImpression with message : ").append(exception.getMessage());
            CrashReporter.getInstance().report(new WrappedException(exception));
        } finally {
            this.renderer.stopTracking();
        }
    }

    private void stopImpressionTracking() {
        if (this.trackingStarted) {
            // Stopping clears trackingStarted, so a later start registers the URLs again.
            this.trackingStarted = false;
            for (String url : this.trackingUrls) {
                ViewabilityTracker.getInstance().stopTracking(url);
            }
        }
    }

    private void startImpressionTracking() {
        if (!this.trackingStarted) {
            this.trackingStarted = true;
            for (String url : this.trackingUrls) {
                // The current view is read again for each URL, so every URL tracks whatever view
                // the renderer holds at start time.
                ViewabilityTracker.getInstance().startTracking(url, this.renderer.getCurrentView());
            }
        }
    }

    @Override
    @SuppressLint({"SwitchIntDef"})
    public final void onAdEvent(int eventCode) {
        try {
            // Only event code 4 reaches the viewability tracker, once per URL; a failure there is
            // reported and the renderer still gets the event.
            if (eventCode == 4) {
                try {
                    for (String url : this.trackingUrls) {
                        ViewabilityTracker.getInstance().trackEvent(url);
                    }
                } catch (Exception exception) {
                    new StringBuilder("Exception in onAdEvent with message : ").append(exception.getMessage());
                    CrashReporter.getInstance().report(new WrappedException(exception));
                }
            }
        } finally {
            this.renderer.onAdEvent(eventCode);
        }
    }

    @Override
    public final void onActivityStateChanged(Context ctx, int activityState) {
        try {
            // State 0 starts tracking and states 1 and 2 stop it; any other state only reaches the
            // renderer. Starting here skips startTracking's checks on config, context, view and
            // destroyed state.
            switch (activityState) {
                case 0:
                    startImpressionTracking();
                    break;
                case 1:
                case 2:
                    stopImpressionTracking();
                    break;
            }
        } catch (Exception exception) {
            new StringBuilder("Exception in onActivityStateChanged with message : ").append(exception.getMessage());
            CrashReporter.getInstance().report(new WrappedException(exception));
        } finally {
            this.renderer.onActivityStateChanged(ctx, activityState);
        }
    }

    @Override
    public final void release() {
        // Clearing the URLs makes later start, stop and event loops do nothing, though
        // trackingStarted keeps its value.
        super.release();
        this.trackingUrls.clear();
        this.renderer.release();
    }
}
