package com.mellador.unionsdk.utils;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.mellador.unionsdk.R;

/**
 * Lazily created singleton, holding one dialog bound to the activity that was current when it was
 * created; it is created again once another activity is current.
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
        // Built once per activity, so the canCancel value from the first call there applies to
        // every later show in it.
        if (dialog == null || dialog.getOwnerActivity() != Utils.getActivity()) {
            dialog = new AlertDialog.Builder(Utils.getActivity())
                    .setView(LayoutInflater.from(Utils.getActivity()).inflate(R.layout.loading, null))
                    .setCancelable(canCancel)
                    .create();
            dialog.setOwnerActivity(Utils.getActivity());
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
