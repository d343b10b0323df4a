/*
 * A static facade over one Reporter. preInit or init creates a StatManager once, guarded by the
 * initialized flag; later init calls only sync the uuid. Lifecycle calls and resending are
 * forwarded only while the SDK is initialized. onDestroy stops the engine and clears the flag, so
 * the next preInit or init creates a new StatManager.
 */
package com.mellador.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mellador.stat.callback.UuidListener;
import com.mellador.stat.core.Reporter;
import com.mellador.stat.core.StatManager;
import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.core.data.bean.Event;
import com.mellador.stat.utils.ContextHolder;
import com.mellador.stat.utils.Log;
import com.mellador.stat.utils.device.DeviceUtils;

/**
 * BMS 数据统计
 */
public class StatSdk {

    private static Reporter engine;
    /**
     * Volatile so that unsynchronized readers such as onResume, onPause and sendImmediately see
     * the value written inside the synchronized init methods.
     */
    private static volatile boolean initialized = false;

    private static void sendImmediately() {
        if (initialized && engine != null) {
            engine.resendCachedEvents();
        }
    }

    private static void iapEvent(Event event) {
        if (engine != null) {
            engine.addEvent(event);
        }
    }


    /**
     * 预初始化
     */
    public static synchronized void preInit(Context context) {
        // Uses a default interval of 40 seconds.
        preInit(context, 40);
    }

    public static synchronized void preInit(Context context, final int intervalSeconds) {
        ContextHolder.setContext(context);
        if (!initialized) {
            // preInit passes true here where init passes false. It also skips DeviceUtils.init,
            // which initInternal or a fresh init performs.
            engine = new StatManager(context, intervalSeconds, true);
            initialized = true;
        }
    }

    public static synchronized void initInternal(Context context) {
        // The cast requires an Application context; any other Context throws ClassCastException.
        DeviceUtils.init((Application) context);

        if (engine != null) {
            engine.syncUuid();
        }
    }

    public static synchronized void init(Context context) {
        init(context, 40);
    }

    /**
     * 初始化
     */
    public static synchronized void init(Context context, final int intervalSeconds) {
        ContextHolder.setContext(context);
        // If preInit already ran, this branch is skipped, so DeviceUtils is not initialized here
        // and only syncUuid runs.
        if (!initialized) {
            DeviceUtils.init((Application) context);

            engine = new StatManager(context, intervalSeconds, false);
            initialized = true;
        } else {
            if (engine != null) {
                engine.syncUuid();
            }
        }
        if (initialized) {
            Log.e("初始化BMS统计成功");
        } else {
            Log.e("初始化BMS统计失败");
        }
    }

    public static String getUuid() {
        String uuid = DeviceIdStore.getInstance().getUuid();
        // A missing uuid is returned as "" rather than null.
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    /**
     * 异步获取uuid
     */
    public static void getUuidAsync(UuidListener listener) {
        if (listener == null) {
            return;
        }
        String uuid = DeviceIdStore.getInstance().getUuid();
        if (!TextUtils.isEmpty(uuid)) {// 已有uuid时直接回调
            listener.onSuccess(uuid);
        } else {
            if (engine != null) {
                // With no cached uuid, the engine is asked to obtain one and report it to the
                // listener.
                engine.requestUuid(listener);
            } else {
                listener.onFail("请先初始化SDK");
            }
        }
    }

    public static void onResume(Context activity) {
        if (initialized && engine != null) {
            engine.onResume(activity);
        }
    }

    public static void onPause(Context activity) {
        if (initialized && engine != null) {
            engine.onPause(activity);
        }
    }

    public static void onDestroy() {
        if (engine != null) {
            engine.stop();
            // The engine reference is kept, but onResume, onPause and resending stop until a later
            // preInit or init creates a new engine.
            initialized = false;
        }
    }
}
