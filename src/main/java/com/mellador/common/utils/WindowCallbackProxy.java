/*
 * Acts as the InvocationHandler for a dynamic proxy around an Activity's Window.Callback. A
 * back-key press opens an exit confirmation dialog and is consumed. Every other call is passed
 * through reflection to the original callback. The activity is held weakly, so the proxy does not
 * keep it alive.
 */
package com.mellador.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WindowCallbackProxy implements InvocationHandler {
    /**
     * This is the wrapped callback; every call that is not intercepted is passed to it.
     */
    private Window.Callback delegate;
    private WeakReference<Activity> activityRef;

    public WindowCallbackProxy(Activity activity, Window.Callback callback) {
        this.delegate = callback;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Object invoke(Object objectProxy, Method method, Object[] args) {
        try {
            // The args check guards against calls with no arguments before args[0] is cast to
            // KeyEvent.
            if (method.getName().equals("dispatchKeyEvent") && (args != null) && (args.length > 0)) {
                KeyEvent keyEvent = (KeyEvent) args[0];
                // Only ACTION_DOWN opens the dialog, so it opens once per press, not again on key up.
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (this.activityRef != null)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(),
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                    // The positive button only dismisses the dialog; the negative button finishes
                    // the activity.
                    builder.setMessage("即将退出游戏").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) WindowCallbackProxy.this.activityRef.get()).finish();
                        }
                    }).create().show();
                    // Returning true marks the key-down as handled, so the delegate never receives
                    // it.
                    return Boolean.valueOf(true);
                }
            }
            // Everything else goes to the delegate unchanged, including the back key's ACTION_UP.
            return method.invoke(this.delegate, args);
        } catch (Throwable t) {
            // An InvocationTargetException is unwrapped, so callers get the callback's own exception.
            throw sneakyThrow(t instanceof InvocationTargetException ? t.getCause() : t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
