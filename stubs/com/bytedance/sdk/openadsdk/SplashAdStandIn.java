// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): a splash ad; shown once its view is on screen, over after PLAY_MS.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

final class SplashAdStandIn implements TTSplashAd {
    /** Size of the small floating window the splash shrinks into ("click eye"), in dp. */
    private static final int[] CLICK_EYE_SIZE_DP = {108, 192};

    private final View view;
    private AdInteractionListener listener;
    private ISplashClickEyeListener clickEyeListener;
    private boolean shown;

    SplashAdStandIn(Context context) {
        view = AdStandIn.adView(context, "CSJ splash");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, AdNativeStandIn.LANDING_PAGE);
            }
        });
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        AdStandIn.post(this::showIfOnScreen);
    }

    private void showIfOnScreen() {
        if (shown || listener == null || view.getParent() == null) {
            return;
        }
        shown = true;
        listener.onAdShow(view, AdNativeStandIn.LANDING_PAGE);
        AdStandIn.postDelayed(this::timeOver, AdStandIn.PLAY_MS);
    }

    /**
     * The splash ends; this ad supports the "click eye", so with a listener set the app is told so
     * and the shrink into the small floating window starts.
     */
    private void timeOver() {
        listener.onAdTimeOver();
        if (clickEyeListener != null) {
            clickEyeListener.isSupportSplashClickEye(true);
            clickEyeListener.onSplashClickEyeAnimationStart();
        }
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
    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    /** The app's shrink animation is done: the small window shows for PLAY_MS, then the click eye is over. */
    @Override
    public void splashClickEyeAnimationFinish() {
        if (clickEyeListener != null) {
            AdStandIn.postDelayed(clickEyeListener::onSplashClickEyeAnimationFinish, AdStandIn.PLAY_MS);
        }
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        return CLICK_EYE_SIZE_DP.clone();
    }
}
