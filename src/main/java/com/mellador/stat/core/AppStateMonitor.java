/*
 * Tracks whether the app is in the foreground and reports each change to an AppStateListener as
 * onActive, onInactive or onStop. start records the package name, sets the foreground and
 * monitoring flags, and registers screen, network and unlock observers that call back into this
 * object; destroy unregisters them so a later start can run again. resume and pause or suspend
 * follow the page lifecycle, and a move to background requires the top running task to belong to
 * another package. The monitoring, awaitingUnlock and keyguardLocked flags gate the lock
 * callbacks, so a lock moves the app to background and the return waits until the keyguard is
 * gone.
 */
package com.mellador.stat.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import com.mellador.stat.presenter.DeblockObserver;
import com.mellador.stat.presenter.NetworkObserver;
import com.mellador.stat.presenter.ScreenObserver;

import java.util.List;

/**
 * 跟随页面的 onResume 与 onPause 切换状态
 * 并监听亮屏、熄屏、锁屏、解锁事件
 */
public class AppStateMonitor implements ScreenObserver.ScreenListener, NetworkObserver.NetworkListener, DeblockObserver.DeblockListener {
    public final static char STATE_FOREGROUND = '0';        // 前台状态
    public final static char STATE_BACKGROUND = '1';        // 后台状态

    private boolean started;                    // 标识是否已经启动
    private AppStateListener listener;          // 状态改变监听器
    private ScreenObserver screenObserver;      // 屏幕观察者
    private DeblockObserver deblockObserver;    // 解锁观察者
    private NetworkObserver networkObserver;    // 网络变化观察者

    private String packageName;                 // 本应用包名

    private boolean foreground;                 // 应用是否位于前台
    /**
     * Cleared only when pause or suspend finds another package on top, and set again by start or
     * resume; lock and unlock callbacks do nothing while it is false.
     */
    private boolean monitoring;                 // 应用是否处于监控调用 resume 后处于监控状态
    /**
     * Set by onUnlock when the keyguard still shows; onScreenUnlock clears it and returns to
     * foreground, and onLock skips its background update while it is set.
     */
    private boolean keyguardLocked;             // 应用是否被锁（包含熄屏状态）
    /**
     * Set by onLock and cleared by onUnlock, so repeated lock events before an unlock notify only
     * once.
     */
    private boolean awaitingUnlock;             // 是否等待锁屏后发生解锁事件

    public AppStateMonitor(AppStateListener listener) {
        this.listener = listener;
    }

    // 启动监控
    public void start(Context context) {
        // Every flag is reset to a foreground, unlocked state on each start, so a start after
        // destroy carries no lock flags over.
        if (!started) {
            packageName = context.getPackageName();
            monitoring = true;
            awaitingUnlock = false;
            keyguardLocked = false;
            foreground = true;
            registerObservers(context);
            started = true;
        }
    }

    // 应用是否处于前台
    public boolean isForeground() {
        return foreground;
    }

    // 获取应用状态
    public char getState() {
        return foreground ? STATE_FOREGROUND : STATE_BACKGROUND;
    }

    /* 进入前台时调用 */
    public void resume(Context context) {
        // start already sets monitoring, so a resume right after start notifies nothing; only a
        // resume after a move to background calls onActive.
        if (!monitoring) {
            monitoring = true;
            updateState(context, true);
        }
    }

    /* 顶层应用不是本应用时进入后台 */
    public void pause(Context context) {
        if (monitoring) {
            // The state changes only when the top task, its top activity and that activity's
            // package are all present and the package is not this app; otherwise the app stays
            // foreground and monitoring.
            RunningTaskInfo taskInfo = getTopTask(context);
            if (taskInfo != null && taskInfo.topActivity!= null) {
                String topPackageName = taskInfo.topActivity.getPackageName();
                if (!TextUtils.isEmpty(topPackageName) && !topPackageName.equals(packageName)) {
                    monitoring = false;
                    updateState(context, false);
                }
            }
        }
    }

    /* onPause 时调用，顶层应用不是本应用时进入后台 */
    public void suspend(Context context) {
        if (monitoring) {
            RunningTaskInfo taskInfo = getTopTask(context);
            if (taskInfo != null && taskInfo.topActivity!= null) {
                String topPackageName = taskInfo.topActivity.getPackageName();
                if (!TextUtils.isEmpty(topPackageName) && !topPackageName.equals(packageName)) {
                    monitoring = false;
                    updateState(context, false);
                }
            }
        }
    }

    /* 停止监控并注销观察者 */
    public void destroy() {
        unregisterObservers();
        screenObserver = null;
        deblockObserver = null;
        networkObserver = null;
        started = false;
    }

    // 注销观察者
    private void unregisterObservers() {
        if (screenObserver != null) {
            screenObserver.unregister();
        }
        if (deblockObserver != null) {
            deblockObserver.unregister();
        }
        if (networkObserver != null) {
            networkObserver.unregister();
        }
    }

    // 获取当前最上层的 TaskInfo
    private RunningTaskInfo getTopTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the most recent one, so index 0 is the top task; a
        // null or empty list yields null.
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.get(0);
        }
        return null;
    }

    // 是否锁屏
    private boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    // 更新状态
    private synchronized void updateState(Context context, boolean newState) {
        // The new value is not compared with the old one, so every call notifies, even when the
        // state is unchanged.
        foreground = newState;
        if (foreground) {
            notifyActive();
        } else {
            notifyInactive();
        }
    }

    // 通知进入前台
    private void notifyActive() {
        if (listener != null) {
            listener.onActive();
        }
    }

    // 通知进入后台，并且屏幕亮起
    private void notifyInactive() {
        if (listener != null) {
            listener.onInactive();
        }
    }

    // 通知退入后台，并且屏幕熄灭或锁定
    private void notifyStop() {
        if (listener != null) {
            listener.onStop();
        }
    }

    // 熄屏时的检查，目前不做处理
    private void onScreenCheck(Context context) {
    }

    // 屏幕关闭
    @Override
    public void onScreenOff(Context context) {
        // The foreground flag is not changed here: in foreground the listener gets onStop,
        // otherwise onInactive.
        if (foreground) {
            onScreenCheck(context);
            notifyStop();
        } else {
            notifyInactive();
        }
    }

    // 屏幕打开
    @Override
    public void onScreenOn(Context context) {
        // Notifies onInactive whatever the foreground flag is, and leaves the flag as it is.
        notifyInactive();
    }

    // 解锁，仍处于锁屏时等待锁屏解除
    @Override
    public void onUnlock(Context context) {
        // Example: onLock has set awaitingUnlock and moved the app to background; if the keyguard
        // is gone here, the app returns to foreground at once, otherwise keyguardLocked is set and
        // onScreenUnlock makes the return later.
        if (monitoring && awaitingUnlock) {
            awaitingUnlock = false;
            if (!isKeyguardLocked(context)) {
                keyguardLocked = false;
                updateState(context, true);
            } else {
                keyguardLocked = true;
            }
        }
    }

    // 锁屏，进入后台
    @Override
    public void onLock(Context context) {
        if (monitoring && !awaitingUnlock) {
            awaitingUnlock = true;
            if (!keyguardLocked) {
                updateState(context, false);
            }
        }
    }

    // 锁屏解除后回到前台
    @Override
    public void onScreenUnlock(Context context) {
        if (monitoring && keyguardLocked) {
            keyguardLocked = false;
            updateState(context, true);
        }
    }

    // 注册观察者
    private void registerObservers(Context context) {
        // Each observer gets this monitor as its listener; destroy nulls them, so each start after
        // destroy builds new ones.
        if (screenObserver == null) {
            screenObserver = new ScreenObserver(context, this);
        }
        screenObserver.register();

        if (networkObserver == null) {
            networkObserver = new NetworkObserver(context, this);
        }
        networkObserver.register();

        if (deblockObserver == null) {
            deblockObserver = new DeblockObserver(context, this);
        }
        deblockObserver.register();
    }

    // 前后台变化监听
    public interface AppStateListener {
        void onActive();        // 用户进入界面后
        void onInactive();      // 进入后台或屏幕亮起
        void onStop();          // 屏幕熄灭
    }
}
