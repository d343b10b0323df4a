// Stand-in for the InMobi ad SDK's public API (not the real SDK): a native ad that fills unless its placement id
// is negative (the project parses ids as longs, so "nofill..." ids cannot reach this SDK). Its view reports the
// impression once it is attached to a window and a click when clicked; it opens no full-screen view, so it reports
// no full-screen dismissal (the project's close button takes the ad away); no networking.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import adstandin.AdStandIn;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean loaded;
    private boolean shown;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            boolean noFill = placementId < 0;
            AdStandIn.log("InMobi", "native " + placementId + (noFill ? ": no fill" : ": filled"));
            if (noFill) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL,
                        "No ad available for this placement"));
                return;
            }
            loaded = true;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public View getPrimaryViewOfWidthAndHeight(Context context, View convertView, ViewGroup parent, int width,
                                                int height) {
        shown = true;
        View view = AdStandIn.adView(context, "InMobi native");
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(v -> AdStandIn.post(() -> listener.onAdClicked(this)));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean impressed;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!impressed) {
                    impressed = true;
                    AdStandIn.post(() -> listener.onAdImpressed(InMobiNative.this));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
