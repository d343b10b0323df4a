/*
 * Wraps an AdRenderer for a native video ad container, passing view, config and lifecycle calls
 * through to it, and adds viewability video tracking of the impression URLs. startTracking begins
 * tracking only when impression viewability is enabled, the host context is still held, the
 * container has a video view and the container is not destroyed. Starting picks a play mode from
 * the first VIDEO asset's shouldAutoPlay property and passes it to startVideoTracking for each
 * URL. Each lifecycle method reports its own failures to the crash reporter and forwards the call
 * to the renderer in a finally block.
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
import com.inmobi.ads.BaseAdTracker;
import com.inmobi.ads.NativeVideoAdContainer;
import com.inmobi.ads.NativeVideoWrapper;
import com.inmobi.ads.VideoAsset;
import com.inmobi.commons.core.crash.CrashReporter;
import com.inmobi.commons.core.errors.WrappedException;

import java.lang.ref.WeakReference;
import java.util.List;

public final class VideoImpressionTracker extends BaseAdTracker {
    private static final String TAG = VideoImpressionTracker.class.getName();
    @NonNull
    private final WeakReference<Context> contextRef;
    @NonNull
    private AdRenderer renderer;
    @NonNull
    private List<String> trackingUrls;
    /**
     * Set by a start and cleared by a stop, so repeated starts or stops between them reach the
     * viewability tracker only once.
     */
    private boolean trackingStarted;

    /**
     * The context comes from the container's host context at construction and is held weakly; the
     * URL list is kept by reference and cleared by release.
     */
    public VideoImpressionTracker(@NonNull AdRenderer adRenderer, @NonNull NativeVideoAdContainer ad, @NonNull List<String> trackingUrls) {
        super(ad);
        this.contextRef = new WeakReference(ad.getHostContext());
        this.trackingUrls = trackingUrls;
        this.renderer = adRenderer;
    }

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
            NativeVideoAdContainer videoAdContainer = (NativeVideoAdContainer) getAdUnit();
            // A container view of another type throws here; the catch reports it and the renderer
            // still receives startTracking.
            NativeVideoWrapper nativeVideoWrapper = (NativeVideoWrapper) videoAdContainer.getVideoContainerView();
            Context context = this.contextRef.get();
            // Unlike the plain impression tracker, this checks the container's video view instead
            // of the renderer's current view.
            if (this.renderer.getAdConfig().viewability.impression.enabled && context != null && nativeVideoWrapper != null && !videoAdContainer.destroyed) {
                startImpressionTracking();
            }
        } catch (Exception exception) {
            new StringBuilder("Exception in startTrackingForImpression with message : ").append(exception.getMessage());
            CrashReporter.getInstance().report(new WrappedException(exception));
        } finally {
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
        // Stopping clears trackingStarted, so a later start registers the URLs again.
        if (this.trackingStarted) {
            this.trackingStarted = false;
            for (String url : this.trackingUrls) {
                ViewabilityTracker.getInstance().stopTracking(url);
            }
        }
    }

    private void startImpressionTracking() {
        if (!this.trackingStarted) {
            int playMode;
            // The flag is set before the assets are read, so an exception while reading them
            // leaves it set until the next stop, and no URL is tracked.
            this.trackingStarted = true;
            List videoAssets = ((NativeVideoAdContainer) getAdUnit()).getDataModel().getAssetsOfType("VIDEO");
            // Only the first asset is consulted: a null or empty list gives mode 1, as does a
            // first asset whose shouldAutoPlay is true.
            if (videoAssets == null || videoAssets.size() <= 0) {
                playMode = 1;
            } else {
                // Mode 2 when the first video asset does not autoplay.
                playMode = !((Boolean) ((VideoAsset) videoAssets.get(0)).properties.get("shouldAutoPlay")).booleanValue() ? 2 : 1;
            }
            for (String url : this.trackingUrls) {
                // Every URL gets the same play mode, with the renderer's current view read again
                // for each call.
                ViewabilityTracker.getInstance().startVideoTracking(url, this.renderer.getCurrentView(), playMode);
            }
        }
    }

    @Override
    @SuppressLint({"SwitchIntDef"})
    public final void onAdEvent(int eventCode) {
        try {
            // Only event code 4 reaches the viewability tracker, once per URL; a failure is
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
            // State 0 starts and states 1 and 2 stop; starting here skips startTracking's checks
            // on config, context, video view and destroyed state, and other states only reach the
            // renderer.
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
        // Clearing the URLs makes later tracking loops do nothing, though trackingStarted keeps
        // its value.
        super.release();
        this.trackingUrls.clear();
        this.renderer.release();
    }
}
