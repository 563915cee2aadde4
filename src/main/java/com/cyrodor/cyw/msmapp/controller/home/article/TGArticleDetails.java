/*
 * Shows a fixed article detail layout on a white background and loads no data of its own. The
 * header back button and the system back key both leave the screen through the same
 * scrollToFinishActivity call.
 */
package com.cyrodor.cyw.msmapp.controller.home.article;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;

public class TGArticleDetails extends TGBaseActivityContoller {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.articledetails_layout);
        setBaseViewBackgroundColor("#FFFFFF");

        baseLeftBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
