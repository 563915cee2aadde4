/*
 * Runs the launch sequence: it hides the base title bar, turns off swipe-back and restores stored
 * data through TGTool.initData. The stored flag then decides whether the agreement dialog is
 * needed. Both paths end in openMain, which starts MainActivity and finishes this screen.
 */
package com.cyrodor.cyw.msmapp.controller.lunch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.cyrodor.cyw.msmapp.MainActivity;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.model.TGShowFirstDialog;

/**
 * Launch screen: restores the stored session, shows the agreement on the first run, then opens
 * the main screen.
 */
public class TGLunchActivity extends TGBaseActivityContoller {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.lunch_layout);
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);
        setSwipeBackEnable(false);
        TGTool.initData(this);
        // Only the exact text "1" skips the dialog; a missing flag file reads as "" and so shows
        // it. With the flag set, the main screen opens after 1000 ms.
        if ("1".equals(TGDataLocalization.read(TGGlobal.SHOW_FIRST_DIALOG))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMain();
                }
            }, 1000);
        } else {
            TGShowFirstDialog dialog = new TGShowFirstDialog.Builder(this).create();
            // Every dismissal, whatever closed the dialog, leads on to the main screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    openMain();
                }
            });
            dialog.show();
        }
    }

    private void openMain() {
        // Stops a delayed call that arrives after this screen is already closing from opening
        // MainActivity.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
