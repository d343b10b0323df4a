/*
 * Keeps the process-wide Activity, Context and game engine type, and routes SDK callbacks to the
 * game. callback calls a method on the registered UnionAdCallback by reflection when one exists;
 * otherwise it sends a Unity message or evaluates a JavaScript string in a Cocos game, chosen by
 * the engine type, which is set by setEngineType or as a side effect of the find lookups.
 */
package com.mellador.unionsdk.utils;

import android.app.Activity;
import android.content.Context;

import com.mellador.common.utils.UnionLog;
import com.mellador.unionsdk.UnionSdkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Utils {

    public static Activity activity;
    private static EngineType engineType;
    private static Context context;

    /**
     * An already set activity is kept; otherwise Unity is tried before Cocos.
     */
    public static Activity findActivity() {
        if (activity == null) {
            activity = findUnityActivity();
        }
        if (activity == null) {
            activity = findCocosActivity();
        }
        return activity;
    }

    /**
     * Every failure, including the class being absent, is swallowed and gives null. engineType is
     * set once the field read succeeds even if the field holds null, so a Unity game with no
     * current activity stays marked Unity unless the Cocos lookup then succeeds.
     */
    private static Activity findUnityActivity() {
        Activity activity = null;
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field activityField = unityPlayerClass.getDeclaredField("currentActivity");
            activity = (Activity) activityField.get(unityPlayerClass);
            engineType = EngineType.Unity;
        } catch (Throwable throwable) {
        }
        return activity;
    }

    private static Activity findCocosActivity() {
        Activity activity = null;
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Field fieldContext = clazz.getDeclaredField("sContext");
            fieldContext.setAccessible(true);
            activity = (Activity) fieldContext.get(clazz);
            engineType = EngineType.CocosCreator;
        } catch (Throwable throwable) {
        }
        return activity;
    }

    /**
     * Returns true only when the reflective send succeeds; the lookup in the guard does not store
     * the activity it finds.
     */
    private static boolean sendUnityMessage(String gameObj, String function, String args) {
        if (activity == null && findUnityActivity() == null) {
            return false;
        }
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayerClass.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            sendMessage.invoke(unityPlayerClass, new Object[]{gameObj, function, args});
            UnionLog.logError("unity callback", "gameObj:" + gameObj + "，function:" + function + ",args:" + args);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    /**
     * The script is posted to the Cocos GL thread, so errors inside evalString are printed there
     * and this method returns before it runs.
     */
    private static void callCocos(final String value) {
        if (activity == null && findCocosActivity() == null) {
            return;
        }
        UnionLog.logError("cocos callback", "value：" + value);
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Field fieldContext = clazz.getDeclaredField("sContext");
            fieldContext.setAccessible(true);
            Object sContext = fieldContext.get(clazz);
            Class<?> bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            final Method evalMethod = bridgeClass.getMethod("evalString", String.class);
            Method runOnGLMethod = clazz.getDeclaredMethod("runOnGLThread", Runnable.class);
            runOnGLMethod.invoke(sContext, new Runnable() {
                @Override
                public void run() {
                    try {
                        evalMethod.invoke(null, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMethod(funName) finds only a public method with no parameters, so invoke succeeds only
     * when args is empty; a missing method or mismatched args fails silently. Without a registered
     * callback, Unity gets an empty argument and Cocos gets e.g. unionSdkCallback.onClose(), args
     * being ignored; with no engine type set nothing is sent.
     */
    public static void callback(String funName, Object... args) {
        if (UnionSdkUtils.getInstance().getUnionAdCallback() != null) {
            try {
                Class<?> unionAdCallbackClass = Class.forName("com.mellador.unionsdk.callback.UnionAdCallback");
                Method method = unionAdCallbackClass.getMethod(funName);
                method.invoke(UnionSdkUtils.getInstance().getUnionAdCallback(), args);
            } catch (Exception e) {
            }
        } else {
            if (engineType == EngineType.Unity) {
                sendUnityMessage("unionSdkCallback", funName, "");
            } else if (engineType == EngineType.CocosCreator) {
                callCocos("unionSdkCallback." + funName + "()");
            }
        }
    }

    public static void clearActivity() {
        activity = null;
    }

    public static void setContext(Context con) {
        context = con;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static void setEngineType(EngineType type) {
        engineType = type;
    }

    public enum EngineType {
        Unity,
        CocosCreator
    }
}
