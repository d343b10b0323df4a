/*
 * Process-wide singleton showing one loading dialog over the activity GameBridge currently caches.
 * showLoading builds the dialog lazily and reuses it while that activity stays the same.
 * hideLoading dismisses whichever dialog exists.
 */
package com.mellador.common.utils;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.mellador.common.R;

public class LoadingDialogManager {

    private AlertDialog dialog;

    public static LoadingDialogManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialization runs that creation only once.
     */
    private static class SingletonHolder {
        private static final LoadingDialogManager instance = new LoadingDialogManager();
    }

    private LoadingDialogManager() {
    }

    /**
     * Does nothing without a cached activity. The dialog is bound to the activity cached when it is
     * created, and created again once another activity is cached.
     */
    public void showLoading() {
        if (GameBridge.getCachedActivity() == null) {
            return;
        }
        // Returns early when the dialog is already visible, so show() is not called twice.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A dialog owned by an earlier activity is discarded and rebuilt for the cached one.
        if (dialog == null || dialog.getOwnerActivity() != GameBridge.getCachedActivity()) {
            dialog = new AlertDialog.Builder(GameBridge.getCachedActivity())
                    .setView(LayoutInflater.from(GameBridge.getCachedActivity()).inflate(R.layout.utils_loading, null))
                    .create();
            dialog.setOwnerActivity(GameBridge.getCachedActivity());
            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
