/*
 * Keeps its actions and a registered flag, so repeated register calls add no second registration
 * and unregister without a prior register does nothing. That avoids the IllegalArgumentException
 * unregisterReceiver throws for an unknown receiver.
 */
package com.mellador.stat.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver for a set of system broadcasts that registers itself once on the app context.
 */
abstract class Observer extends BroadcastReceiver {
    protected final Context context;
    private final String[] actions;
    private boolean registered;

    Observer(Context context, String... actions) {
        this.context = context;
        this.actions = actions;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            // Uses the stored context, so unregister removes the receiver from the same context it
            // was registered on.
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
