package com.cyrodor.cyw.msmapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;

/**
 * The main screen, host of the app's tabs. Without a chosen sex, as a user or a guest, it first
 * sends to the login screen.
 */
public class MainActivity extends TGBaseActivityContoller {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.main_layout);
        statusView.setVisibility(View.GONE);
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);
        setSwipeBackEnable(false);
        Integer sex = TGModel.getInstance().getSex();
        if (sex == null || (sex != 1 && sex != 2)) {
            startActivity(new Intent(this, TGLoginActivity.class));
        }
    }
}
