package com.cyrodor.cyw.msmapp.controller.base;

import android.os.Bundle;
import android.view.View;

/**
 * The web page screen with its title bar showing the "title" extra.
 */
public class TGWebActivity extends TGNoTitleWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setVisibility(View.VISIBLE);
        baseXianView.setVisibility(View.VISIBLE);
    }
}
