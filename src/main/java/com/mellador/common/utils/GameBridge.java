/*
 * Finds the running game engine's current Activity by reflection, trying Unity's UnityPlayer first
 * and then Cocos2dxActivity, and records which engine answered so that sendCallback can send
 * messages to it. The cached activity and the platform value are shared static state. Only the
 * find methods set platform, so sendCallback does nothing until getActivity or a send helper has
 * detected an engine. The other methods are helpers: device info as JSON, launcher activity and
 * process name lookup, resolving the game's entry activity through a chain of fallbacks, and
 * reading a stream into a string.
 */
package com.mellador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 接口桥
 */
public class GameBridge {
    private static Context appContext;
    public static Activity gameActivity;
    /**
     * Stays null until a find method reads its engine's field; sendCallback sends nothing while it
     * is null.
     */
    private static GameBridge.EngineType platform;

    public enum EngineType{
        Unity, CocosCreator
    }

    /**
     * 获取当前Activity
     */
    public static Activity getActivity() {
        // A non-null result is cached, so reflection runs again only after clearActivity, or while
        // both lookups keep returning null.
        if (gameActivity == null)
            gameActivity = findUnityActivity();
        if (gameActivity == null)
            gameActivity = findCocosActivity();
        return gameActivity;
    }

    private static Activity findUnityActivity() {
        Activity activity = null;
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = clazz.getDeclaredField("currentActivity");
            // The field is static, so the object passed to get is ignored.
            activity = (Activity) field.get(clazz);
            // This is set once the field read succeeds, even if the field held null.
            platform = EngineType.Unity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return activity;
    }

    private static Activity findCocosActivity() {
        Activity activity = null;
        try {
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Field field = clazz.getDeclaredField("sContext");
            // Lets the read go ahead even if the field is not public.
            field.setAccessible(true);
            activity = (Activity) field.get(clazz);
            // If Unity was detected first, this line is never reached, because Unity's activity is
            // already cached or its class lookup fails here.
            platform = EngineType.CocosCreator;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return activity;
    }

    private static boolean sendUnityMessage(String gameObj, String function, String args) {
        // The activity found here is not cached; the call only checks that Unity is present, and
        // it sets platform as a side effect.
        if (gameActivity == null && findUnityActivity() == null)
            return false;
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            // The method is static, so the class object passed to invoke below acts only as an
            // ignored receiver.
            Method method = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);

            method.invoke(clazz, gameObj, function, args);
            UnionLog.logError("unity callback", "gameObj:" + gameObj + "，function:" + function + ",args:" + args);
            return true;
        } catch (Throwable t) {
            // Any reflection or invocation failure is reported as false instead of being thrown.
            return false;
        }
    }
    private static void sendCocosCallback(String value) {
        if (gameActivity == null && findCocosActivity() == null)
            return;

        UnionLog.logError("cocos callback", "value：" + value);

        try {
            Class<?> cocosActivityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Field field = cocosActivityClass.getDeclaredField("sContext");
            field.setAccessible(true);

            // This is the activity instance; runOnGLThread is invoked on it below.
            Object cocosContext = field.get(cocosActivityClass);

            Class<?> bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            final Method evalStringMethod = bridgeClass.getMethod("evalString", String.class);

            // getDeclaredMethod searches only Cocos2dxActivity itself, not its superclasses.
            final Method runOnGLThreadMethod = cocosActivityClass.getDeclaredMethod("runOnGLThread", Runnable.class);
            // The script is evaluated later on the GL thread, so this method returns before it
            // runs. Errors inside the Runnable are only printed.
            runOnGLThreadMethod.invoke( cocosContext, new Runnable() {

                @Override
                public void run() {
                    try {
                        // evalString is static, so the receiver is null.
                        evalStringMethod.invoke( null ,value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, sendCallback("onLogin") sends UnitySendMessage("commonSdkCallback", "onLogin",
     * "") on Unity, and evaluates "commonSdkCallback.onLogin()" on Cocos. When no engine has been
     * detected yet, nothing is sent.
     */
    public static void sendCallback(String functionName, Object... args) {
        if (platform == EngineType.Unity){
            sendUnityMessage("commonSdkCallback", functionName, "");
        }
        else if(platform == EngineType.CocosCreator){
            String value = "commonSdkCallback." + functionName + "()";
            sendCocosCallback(value);
        }
    }

    public static void clearActivity() {
        // The next getActivity call will run the reflective lookups again.
        gameActivity = null;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCachedActivity() {
        return gameActivity;
    }

    public static void setActivity(Activity activity) {
        GameBridge.gameActivity = activity;
    }

    /**
     * 获取设备信息字符串，JSON格式，包含 device_id 和 mac
     */
    public static String getDeviceInfoJson(Context context) {
        // Returns "" when context is null or when any step throws; otherwise returns a JSON object
        // with device_id and mac from DeviceConfig.
        String deviceInfo = "";
        String deviceMac[] = new String[2];
        if (context != null) {
            try {
                deviceMac[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceMac[1] = DeviceConfig.getMac(context);
                JSONObject obj = new JSONObject();
                obj.put("device_id", deviceMac[0]);
                obj.put("mac", deviceMac[1]);
                deviceInfo = obj.toString();
                Log.e("um test", deviceMac[0] + "====" + deviceMac[1] + "===" + obj.toString());
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    /**
     * Returns the class name of the package's launcher activity, or null if the package is not
     * found or declares no MAIN/LAUNCHER activity.
     */
    public static String getLauncherActivityName(String packageName, Context context) {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo == null)
            return null;
        Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
        resolveIntent.addCategory("android.intent.category.LAUNCHER");
        resolveIntent.setPackage(packInfo.packageName);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        // Only the first matching activity is used.
        if (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo != null) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Finds this process among the running processes by pid and returns its name. Returns "" if
     * there is no match or if the lookup throws.
     */
    public static String getProcessName(Context context) {
        String processName = "";
        int myPid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == myPid) {
                    processName = processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Fallback order: the manifest meta-data GAME_ENTRY, then a Unity activity, then the Cocos
     * AppActivity, then the launcher activity. Each step runs only while entry is still empty.
     */
    public static String getGameEntry(Context context) {
        String entry = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // getString returns null when the key is missing; TextUtils.isEmpty below treats
                // null the same as "".
                entry = applicationInfo.metaData.getString("GAME_ENTRY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            entry = "";
        }
        if (TextUtils.isEmpty(entry)) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.unity3d.player.UnityPlayer");  //unity
            } catch (ClassNotFoundException ignored) {
            }
            if (clazz != null) {
                // For package "com.example.game" this tries
                // "com.example.game.UnityPlayerActivity". If that class cannot be loaded, the
                // stock Unity activity is used instead.
                entry = context.getPackageName() + ".UnityPlayerActivity";
                try {
                    Class.forName(entry);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    entry = "com.unity3d.player.UnityPlayerActivity";
                }
            }
        }

        if (TextUtils.isEmpty(entry)) {
            try {
                Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");  //cocos creator
                // Only the presence of Cocos2dxActivity is checked; the AppActivity name is
                // returned without being loaded.
                if (clazz != null)
                    entry = "org.cocos2dx.javascript.AppActivity";
            } catch (ClassNotFoundException e) {
                entry = "";
            }
        }

        if (TextUtils.isEmpty(entry)) {
            // This can still return null when no launcher activity is found.
            entry = getLauncherActivityName(context.getPackageName(),context);
        }

        return entry;
    }
    /**
     * readLine drops line terminators, so lines are joined without separators: "a\nb" becomes
     * "ab". The platform default charset is used. The stream is left open; closing it is up to the
     * caller.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = "";
        StringBuffer strBuf = new StringBuffer(line);
        try {
            while (null != (line = bufferedReader.readLine())) {
                strBuf.append(line);
            }
        } catch (Throwable t) {
            // An IOException leaves this method unchecked, because the signature declares no
            // exceptions.
            throw sneakyThrow(t);
        }
        return strBuf.toString();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown as it is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
