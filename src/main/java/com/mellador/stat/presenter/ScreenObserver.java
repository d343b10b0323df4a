/*
 * Once register runs, forwards screen-on and screen-off broadcasts to the matching ScreenListener
 * method.
 */
package com.mellador.stat.presenter;

import android.content.Context;
import android.content.Intent;

/**
 * Screen on and off.
 */
public class ScreenObserver extends Observer {
    private final ScreenListener listener;

    public ScreenObserver(Context context, ScreenListener listener) {
        // These actions become the IntentFilter when register is called.
        super(context, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, which the filter should not let through, is ignored.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff(context);
        }
    }

    public interface ScreenListener {
        void onScreenOn(Context context);

        void onScreenOff(Context context);
    }
}
