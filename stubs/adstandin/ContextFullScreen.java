// Stand-in support for ad network stand-ins whose full-screen ads get only a Context (not part of any real SDK).
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Such an SDK shows its ads on a screen of its own: given an Activity, the ad covers it; given the
 * application context, the ad opens in a window of its own above the app.
 */
public final class ContextFullScreen {
    private ContextFullScreen() {
    }

    public static View show(Context context, String label) {
        if (context instanceof Activity) {
            return AdStandIn.showFullScreen((Activity) context, label);
        }
        View view = AdStandIn.adView(context, label);
        windowManager(context).addView(view,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        return view;
    }

    public static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            AdStandIn.remove(view);
        } else if (view.getParent() != null) {
            windowManager(view.getContext()).removeViewImmediate(view);
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
