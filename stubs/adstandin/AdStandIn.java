// Stand-in support shared by the ad network stand-ins in stubs/ (not part of any real SDK): the no-fill
// rule, main-thread delivery of callbacks, the plain views that stand for ads and the play of full-screen ads.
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
import android.view.WindowManager;
import android.widget.TextView;

public final class AdStandIn {
    /** How long a stand-in video "plays" before it completes and closes. */
    public static final long PLAY_MS = 500;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context hostContext;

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

    /** Remembers the app context an SDK's init got, for SDKs whose show() gets none. */
    public static void setHostContext(Context context) {
        hostContext = context.getApplicationContext();
    }

    /**
     * A full-screen ad: given an activity it covers its content, given another context (or none: the
     * host context) it opens in a window of its own above the app, as the SDK's own ad screen would.
     * remove() takes it away on close.
     */
    private static View showFullScreen(Context context, String label) {
        Context target = context == null ? hostContext : context;
        View view = adView(target, label);
        if (target instanceof Activity) {
            ((Activity) target).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            windowManager(target).addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        }
        return view;
    }

    /**
     * Plays a full-screen ad (see showFullScreen): a click on it runs onClick, onShow runs at once; after PLAY_MS
     * onEnd runs, the ad is taken away and onClose runs. Returns the ad's view.
     */
    public static View play(Context context, String label, Runnable onClick, Runnable onShow, Runnable onEnd,
                            Runnable onClose) {
        View view = showFullScreen(context, label);
        view.setOnClickListener(v -> onClick.run());
        onShow.run();
        postDelayed(() -> {
            onEnd.run();
            remove(view);
            onClose.run();
        }, PLAY_MS);
        return view;
    }

    /** play() for SDKs that deliver the click and show callbacks on a later turn of the main looper. */
    public static View playPosted(Context context, String label, Runnable onClick, Runnable onShow, Runnable onEnd,
                                  Runnable onClose) {
        return play(context, label, () -> post(onClick), () -> post(onShow), onEnd, onClose);
    }

    public static void remove(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        } else if (parent != null) {
            windowManager(view.getContext()).removeViewImmediate(view);
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
