// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): an express ad; render() gives its view, a long click is the dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

final class ExpressAdStandIn implements TTNativeExpressAd {
    private final View view;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    ExpressAdStandIn(Context context, String label, float widthDp, float heightDp) {
        this.view = AdStandIn.adView(context, label);
        this.widthDp = widthDp;
        // An accepted height of 0 means "auto": the stand-in's ad is 16:9.
        this.heightDp = heightDp > 0 ? heightDp : widthDp * 9 / 16;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, AdNativeStandIn.LANDING_PAGE);
            }
        });
        view.setOnLongClickListener(v -> {
            if (dislikeCallback == null) {
                return false;
            }
            dislikeCallback.onShow();
            dislikeCallback.onSelected(0, "not interested", false);
            return true;
        });
    }

    @Override
    public void setSlideIntervalTime(int intervalMs) {
        // Each stand-in ad is one view; there is nothing to rotate.
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public int getInteractionType() {
        return AdNativeStandIn.LANDING_PAGE;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        // The stand-in's ads download nothing.
    }

    @Override
    public void render() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRenderSuccess(view, widthDp, heightDp);
            if (view.getParent() != null) {
                listener.onAdShow(view, AdNativeStandIn.LANDING_PAGE);
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        dislikeCallback = null;
        AdStandIn.remove(view);
    }
}
