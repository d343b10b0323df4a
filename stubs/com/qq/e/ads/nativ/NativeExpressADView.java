// Stand-in for the Tencent GDT ad SDK (not the real SDK): a feed ad view of the requested size; a long click is its close button.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        View ad = AdStandIn.adView(context, "GDT feed");
        ad.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        });
        ad.setOnLongClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClosed(this);
            }
            return true;
        });
        addView(ad, new LayoutParams(px(size.width, ViewGroup.LayoutParams.MATCH_PARENT),
                px(size.height, ViewGroup.LayoutParams.WRAP_CONTENT)));
    }

    /** FULL_WIDTH and AUTO_HEIGHT (not positive) give the layout's own value. */
    private int px(int dp, int auto) {
        return dp > 0 ? Math.round(dp * getResources().getDisplayMetrics().density) : auto;
    }

    public void render() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRenderSuccess(this);
            if (getParent() != null) {
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        AdStandIn.remove(this);
    }
}
