package com.mellador.unionsdk.utils;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.mellador.unionsdk.R;

/**
 * Lazily created singleton, holding one dialog bound to the activity that was current when it was
 * first shown.
 */
public class LoadingDialog {
    private AlertDialog dialog;

    public static LoadingDialog getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final LoadingDialog INSTANCE = new LoadingDialog();
    }

    private LoadingDialog() {

    }

    public void show() {
        showDialog(true);
    }

    public void showDialog(boolean canCancel) {
        if (Utils.getActivity() == null) {
            return;
        }
        // Returns early if the dialog is already visible, so repeated calls never stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Built only once, so the canCancel value from the first call applies to every later show.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(Utils.getActivity())
                    .setView(LayoutInflater.from(Utils.getActivity()).inflate(R.layout.loading, null))
                    .setCancelable(canCancel)
                    .create();
            // A transparent window background leaves only the loading layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
