// Stand-in support (not part of any real SDK): finds the activity to cover for stand-ins whose show() gets none.
package adstandin;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

public final class ForegroundActivity {
    private ForegroundActivity() {
    }

    /**
     * The context itself when it is an activity, else the process's resumed activity (read from the
     * ActivityThread, which also knows activities resumed before the SDK was started), or null.
     */
    public static Activity of(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    return (Activity) activity.get(record);
                }
            }
        } catch (ReflectiveOperationException e) {
            AdStandIn.log("ForegroundActivity", "no activity: " + e);
        }
        return null;
    }
}
