package com.mellador.shmnq;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

import com.mellador.common.utils.GameBridge;
import com.mellador.common.utils.SdkConfigManager;
import com.mellador.common.utils.WindowCallbackProxy;
import com.mellador.stat.StatSdk;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.utils.Utils;

import java.lang.reflect.Proxy;

/**
 * Starts the app's SDKs: the contexts, the union SDK with assets/UnionConfig.json and the stats.
 * It tracks the game activity (the game entry) as the current activity of the union SDK and the
 * engine bridge, and starts the ads once that activity is up.
 */
public class GameApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private String gameEntry;
    private boolean advStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setContext(this);
        GameBridge.setAppContext(this);
        UnionSdkUtils.init(SdkConfigManager.getInstance().readUnionConfigAsset());
        UnionSdkUtils.initStat();
        // Read once; isGame needs an exact class-name match, so a subclass of the entry does not
        // count.
        gameEntry = GameBridge.getGameEntry(this);
        registerActivityLifecycleCallbacks(this);
    }

    private boolean isGame(Activity activity) {
        return activity.getClass().getName().equals(gameEntry);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isGame(activity)) {
            Window window = activity.getWindow();
            // Only the game window is wrapped, and the proxy passes on to the window's earlier
            // callback.
            window.setCallback((Window.Callback) Proxy.newProxyInstance(getClassLoader(),
                    new Class[]{Window.Callback.class}, new WindowCallbackProxy(activity, window.getCallback())));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isGame(activity)) {
            // The engines' own lookups come first, so the union SDK and the bridge learn which
            // engine to call back.
            Utils.clearActivity();
            if (Utils.findActivity() != activity) {
                Utils.setActivity(activity);
            }
            GameBridge.clearActivity();
            if (GameBridge.getActivity() != activity) {
                GameBridge.setActivity(activity);
            }
            // Ads start on the first game resume only, not on later resumes or recreations in this
            // process.
            if (!advStarted) {
                advStarted = true;
                UnionSdkUtils.initAdv();
            }
        }
        // Stats track every activity, not only the game.
        StatSdk.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StatSdk.onPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the one held, so a newer game activity stays
        // set.
        if (activity == Utils.getActivity()) {
            Utils.clearActivity();
        }
        if (activity == GameBridge.getCachedActivity()) {
            GameBridge.clearActivity();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
