package com.mellador.stat.presenter;

import android.content.Context;
import android.content.Intent;

/**
 * Lock and unlock: the screen going off locks, the screen coming on unlocks (the keyguard may
 * still show), and the user getting past the keyguard dismisses it.
 */
public class DeblockObserver extends Observer {
    private final DeblockListener listener;

    public DeblockObserver(Context context, DeblockListener listener) {
        // Screen on and off broadcasts reach only receivers registered at runtime, as
        // Observer.register does.
        super(context, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT);
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One listener call per broadcast; actions outside the three are ignored.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onLock(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onUnlock(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onScreenUnlock(context);
        }
    }

    public interface DeblockListener {
        void onLock(Context context);

        void onUnlock(Context context);

        void onScreenUnlock(Context context);
    }
}
