/*
 * Shrinks a splash ad view into a small floating window in a screen corner and parks it in another
 * container. attach stores the TTSplashAd, the view to float and the host view's size, then sizes
 * the window; showClickEye animates the view inside origin to the corner and, when the animation
 * ends, moves it into a new FrameLayout added to target. Margins, duration and right-hand mode are
 * fixed when the singleton is built.
 */
package com.mellador.unionsdk.utils;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashClickEyeManager {
    private static final String TAG = "SplashClickEyeManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static SplashClickEyeManager instance;
    private int mode;
    private int marginLeft;
    private int marginBottom;
    private int clickEyeWidth;
    private int clickEyeHeight;
    private int animDuration;
    private int viewWidth;
    private int viewHeight;
    private boolean showing;
    private TTSplashAd splashAd;

    private View clickEyeView;

    private static final int MODE_LEFT = 0;
    private static final int MODE_RIGHT = 1;
    private int[] location = new int[2];

    /**
     * Runs before any ad is attached, so computeSize takes its fallback size here;
     * Utils.getContext() must already be set.
     */
    private SplashClickEyeManager() {
        Context context = Utils.getContext();
        computeSize(context);

        marginLeft = ScreenUtil.dpToPx(context, 16f);
        marginBottom = ScreenUtil.dpToPx(context, 100f);
        showing = false;
        mode = MODE_RIGHT;
        animDuration = 300;
    }

    public static SplashClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (instance == null) {
                    instance = new SplashClickEyeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the ad's own size in dp when it reports one, else 30% of the shorter screen edge in a
     * 9:16 shape. Example: shorter edge 1000 gives width 300 and height 300*16/9 = 4800/9 = 533,
     * since the division is integer and Math.round receives an already truncated value.
     */
    private void computeSize(Context context) {
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        int mMinEdge = Math.min(width, height);
        if (splashAd != null && splashAd.getSplashClickEyeSizeToDp() != null) {
            clickEyeWidth = ScreenUtil.dpToPx(context, splashAd.getSplashClickEyeSizeToDp()[0]);
            clickEyeHeight = ScreenUtil.dpToPx(context, splashAd.getSplashClickEyeSizeToDp()[1]);
        } else {
            clickEyeWidth = Math.round(mMinEdge * 0.3f);
            clickEyeHeight = Math.round(clickEyeWidth * 16 / 9);
        }
    }

    /**
     * Must run before showClickEye, which returns null until both splashAd and clickEyeView are
     * set; the host view's size is kept as a fallback for an origin not yet laid out.
     */
    public void attach(TTSplashAd splashAd, View clickEyeView, View view) {
        this.splashAd = splashAd;
        this.clickEyeView = clickEyeView;
        this.clickEyeView.getLocationOnScreen(location);
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        computeSize(Utils.getContext());
    }

    public void clear() {
        splashAd = null;
        clickEyeView = null;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    public ViewGroup showClickEye(ViewGroup origin, ViewGroup target, ClickEyeCallback callback) {
        if (origin == null || target == null) {
            return null;
        }
        if (splashAd == null || clickEyeView == null) {
            return null;
        }
        return floatClickEye(clickEyeView, origin, target, callback);

    }

    public ViewGroup floatClickEye(View widget, ViewGroup origin, ViewGroup target,
                                   ClickEyeCallback callback) {
        if (widget == null || target == null) {
            return null;
        }
        // Local array shadowing the field, so the widget's screen position is measured here,
        // before the view is moved.
        final int[] location = new int[2];
        widget.getLocationOnScreen(location);
        Context context = target.getContext();
        final View view;
        final ViewGroup viewContainer;
        int widgetViewWidth = widget.getWidth();
        int widgetViewHeight = widget.getHeight();
        int targetViewWidth = origin.getWidth();
        int targetViewHeight = origin.getHeight();
        // A width or height of 0 means origin has no layout yet, so the size recorded by attach is
        // used.
        int originalWrapWidth = targetViewWidth == 0 ? viewWidth : targetViewWidth;
        int originalWrapHeight = targetViewHeight == 0 ? viewHeight : targetViewHeight;
        float scaleXTo = clickEyeWidth / (float) widgetViewWidth;
        float scaleYTo = clickEyeHeight / (float) widgetViewHeight;
        // Corner position inside origin: in right mode, 1080 wide with a 48-pixel margin and
        // window width 300 gives x = 732.
        final float toX = mode == MODE_LEFT ? marginLeft : originalWrapWidth - marginLeft - clickEyeWidth;
        final float toY = originalWrapHeight - marginBottom - clickEyeHeight;

        view = widget;

        ScreenUtil.resetViewState(view);
        origin.addView(view, new FrameLayout.LayoutParams(widgetViewWidth, widgetViewHeight));
        viewContainer = new FrameLayout(context);

        // Pivot at the top-left corner, so scaling keeps that corner fixed and x/y place it
        // exactly at toX/toY.
        view.setPivotX(0);
        view.setPivotY(0);

        // A tension of 0 gives a decelerating curve with no overshoot.
        view.animate().scaleX(scaleXTo).scaleY(scaleYTo).x(toX).y(toY)
                .setInterpolator(new OvershootInterpolator(0))
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (callback != null) {
                            callback.onClickEyeStart(animDuration);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Scale and position go back to normal because the small size now comes
                        // from the container's layout params.
                        ScreenUtil.resetViewState(view);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        view.setX(0);
                        view.setY(0);

                        // move the click-eye position into the target's coordinate space
                        int[] rootLocation = new int[2];
                        target.getLocationOnScreen(rootLocation);
                        // Converts the end point from origin space to target space by adding the
                        // widget's screen offset taken before the move and subtracting target's
                        // screen offset.
                        float translationX = toX - rootLocation[0] + location[0];
                        float translationY = toY - rootLocation[1] + location[1];

                        viewContainer.addView(view, -1, -1);

                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(clickEyeWidth,
                                        clickEyeHeight);
                        target.addView(viewContainer, params);
                        viewContainer.setTranslationX(translationX);
                        viewContainer.setTranslationY(translationY);

                        if (callback != null) {
                            callback.onClickEyeEnd();
                        }


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });


        // Returned at once, still empty; the view is moved into it only when the animation ends.
        return viewContainer;

    }

    /**
     * Only stored and read back here; nothing in this class sets or checks it.
     */
    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public interface ClickEyeCallback {
        void onClickEyeEnd();

        void onClickEyeStart(int duration);
    }
}
