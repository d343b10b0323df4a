package com.mellador.unionsdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and unit helpers for the splash click-eye window.
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Detaches the view from its parent, so it can be added to another one.
     */
    public static void resetViewState(View view) {
        // Does nothing for a null view, or for one whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
