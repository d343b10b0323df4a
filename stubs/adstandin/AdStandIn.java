// Stand-in support shared by the ad network stand-ins in stubs/ (not part of any real SDK): the no-fill
// rule, main-thread delivery of callbacks and the plain views that stand for ads.
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public final class AdStandIn {
    /** How long a stand-in video "plays" before it completes and closes. */
    public static final long PLAY_MS = 500;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    /** An ad unit id that starts with "nofill" gets the network's no-fill error. */
    public static boolean noFill(String unitId) {
        return unitId != null && unitId.startsWith("nofill");
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void log(String sdk, String msg) {
        Log.i("AdStandIn", sdk + ": " + msg);
    }

    /** A plain coloured block labelled with the network and the ad kind. */
    public static TextView adView(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Covers the activity's content with a full-screen ad view; remove() takes it away on close. */
    public static View showFullScreen(Activity activity, String label) {
        View view = adView(activity, label);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static void remove(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
