package com.mellador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.mellador.common.activity.SplashActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: static state reset between tests, waiting on background work, manifest meta-data. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Sets the named static fields of a class to null / false / 0, as in a new process. */
    public static void resetStatics(Class<?> type, String... fields) throws ReflectiveOperationException {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> t = field.getType();
            // Reference fields get null. A primitive type other than these three would make set
            // throw.
            Object zero = null;
            if (t == boolean.class) {
                zero = false;
            } else if (t == int.class) {
                zero = 0;
            } else if (t == long.class) {
                zero = 0L;
            }
            field.set(null, zero);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, not the scheduler's time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // idle runs the work posted to the main thread. The sleep gives background threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Launches the app as the launcher does: the splash, then the game entry it starts. */
    public static Activity launchGame() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // The game activity is built from the intent the splash started, so it launches as the
        // splash asked.
        Intent entry = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(UnityPlayerActivity.class, entry).setup().get();
    }

    /** The methods the game received through UnitySendMessage, in order. */
    public static List<String> unityMessages() {
        List<String> methods = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // A message reads "UnitySendMessage(commonSdkCallback, onPay, ...)". Its second
            // comma-separated part, onPay, is the method.
            methods.add(item.msg.split(", ")[1]);
        }
        return methods;
    }

    /** Puts a value into the app's manifest meta-data, as a different build of the manifest would. */
    public static void putMeta(String key, Object value) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // A manifest without meta-data has no Bundle yet.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // Any value that is not a Boolean is cast to String; other types throw ClassCastException.
        if (value instanceof Boolean) {
            info.applicationInfo.metaData.putBoolean(key, (Boolean) value);
        } else {
            info.applicationInfo.metaData.putString(key, (String) value);
        }
    }
}
