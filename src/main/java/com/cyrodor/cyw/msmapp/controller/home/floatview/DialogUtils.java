package com.cyrodor.cyw.msmapp.controller.home.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.cyrodor.cyw.msmapp.R;

/**
 * The loading indicator shown while a request runs.
 */
public class DialogUtils {
    private final Context context;
    private final Dialog dialog;

    public DialogUtils(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.Version_Dialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Safe to call when the indicator is not showing. */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
