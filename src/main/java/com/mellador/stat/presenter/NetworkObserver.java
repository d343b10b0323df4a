/*
 * Registers for the connectivity broadcast and logs whether a connection exists; the listener
 * argument is not kept or called.
 */
package com.mellador.stat.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mellador.stat.utils.Log;

/**
 * Network changes, which are only logged.
 */
public class NetworkObserver extends Observer {

    public NetworkObserver(Context context, NetworkListener listener) {
        super(context, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_NO_CONNECTIVITY is true when no network remains, so the negated value logs true
        // while connected.
        Log.e("网络变化: " + !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    }

    public interface NetworkListener {
    }
}
