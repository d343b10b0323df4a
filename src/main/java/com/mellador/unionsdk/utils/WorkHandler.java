package com.mellador.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler for background work on the given looper.
 */
public class WorkHandler extends Handler {

    public WorkHandler(Looper looper) {
        // Messages posted here run on the given looper's thread, not on the caller's.
        super(looper);
    }
}
