package com.mellador;

import android.os.HandlerThread;

import com.mellador.common.AntiAddictionManager;
import com.mellador.common.utils.GameBridge;
import com.mellador.common.utils.LoadingDialogManager;
import com.mellador.common.utils.SdkConfigManager;
import com.mellador.common.utils.UnionLog;
import com.mellador.net.http.HttpClient;
import com.mellador.shmnq.GameApplication;
import com.mellador.stat.StatSdk;
import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.storage.DatabaseHelper;
import com.mellador.stat.storage.EventSender;
import com.mellador.stat.storage.EventStore;
import com.mellador.stat.utils.ContextHolder;
import com.mellador.stat.utils.TimeUtils;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.ad.AdManager;
import com.mellador.unionsdk.utils.LoadingDialog;
import com.mellador.unionsdk.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app as a new process starts it (robolectric.properties names it for every test): the JVM is
 * shared by the tests, so the background work left by an earlier test is ended, and the SDKs'
 * static state cleared, before the real GameApplication starts.
 */
public class FreshProcessApplication extends GameApplication {
    @Override
    public void onCreate() {
        try {
            // Must run before super.onCreate, which starts the SDKs on top of this static state.
            reset();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void reset() throws ReflectiveOperationException, InterruptedException {
        // The earlier app's background work ends first, so none of it reaches this app's static
        // stores: an ad loader's message, or a request that its test's stopped server cut off (a
        // failed send saves its events back into whichever store is current).
        quitLoopers();
        // The executor field is private. shutdown lets queued requests finish rather than dropping
        // them.
        Field executor = HttpClient.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ExecutorService requests = (ExecutorService) executor.get(HttpClient.getInstance());
        requests.shutdown();
        // Failing the start is preferred to letting a late request write into this test's stores.
        if (!requests.awaitTermination(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("an earlier test's requests did not end");
        }
        // A second pass catches loopers that the ending requests started or posted to after the
        // first pass.
        quitLoopers();
        TestSupport.resetStatics(StatSdk.class, "initialized", "engine");
        TestSupport.resetStatics(Class.forName("com.mellador.stat.core.StatManager"), "timer", "appStateMonitor");
        TestSupport.resetStatics(Class.forName("com.mellador.stat.core.StatAgent"), "appContext", "baseTimeSec", "baseElapsedMs");
        TestSupport.resetStatics(EventStore.class, "instance", "eventDao", "eventSender", "dbHelper", "appContext");
        TestSupport.resetStatics(DatabaseHelper.class, "instance");
        TestSupport.resetStatics(EventSender.class, "instance");
        TestSupport.resetStatics(ContextHolder.class, "context");
        TestSupport.resetStatics(TimeUtils.class, "serverTimeMs", "serverElapsedMs");
        TestSupport.setStatic(com.mellador.stat.utils.device.DeviceUtils.class, "deviceId", "");
        TestSupport.resetStatics(GameBridge.class, "appContext", "gameActivity", "platform");
        TestSupport.resetStatics(Utils.class, "activity", "engineType", "context");
        TestSupport.resetStatics(AdConfigManager.class, "instance", "gameListener");
        TestSupport.setStatic(UnionLog.class, "enabled", true);
        UnityPlayer.currentActivity = null;
        MobclickAgent.EVENTS.clear();
        // Singletons are renewed in place rather than replaced, so references other code already
        // holds see the new state.
        for (Object singleton : new Object[]{HttpClient.getInstance(), UnionSdkUtils.getInstance(), AdManager.getInstance(), DeviceIdStore.getInstance(),
                SdkConfigManager.getInstance(), LoadingDialog.getInstance(), LoadingDialogManager.getInstance(),
                AntiAddictionManager.getInstance()}) {
            renew(singleton);
        }
    }

    /** Quits the SDKs' background loopers and waits for the message each one is running. */
    private static void quitLoopers() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only the SDK threads are quit: a com.mellador name prefix or the AdvUtils name.
            // Other HandlerThreads keep running.
            if (thread instanceof HandlerThread && (thread.getName().startsWith("com.mellador") || thread.getName().equals("AdvUtils"))) {
                ((HandlerThread) thread).quit();
                // Waits at most 10 s per thread for the message it is running.
                thread.join(10000);
            }
        }
    }

    /** Gives a singleton the instance state of a newly constructed one. */
    private static void renew(Object singleton) throws ReflectiveOperationException {
        // Needs a no-argument constructor; a private one works too.
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        // getDeclaredFields covers only this class's own fields, so instance fields declared in a
        // superclass keep their old values.
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // Values are copied by reference, so the singleton takes over the objects of the
                // new instance.
                field.set(singleton, field.get(fresh));
            }
        }
    }
}
