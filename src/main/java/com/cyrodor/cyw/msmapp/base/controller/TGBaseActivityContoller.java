package com.cyrodor.cyw.msmapp.base.controller;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;

/**
 * Base of the app's screens: a frame with a status-bar spacer, a title bar (back button, title,
 * right-hand slot, divider), the page's content and a bottom-right slot for a floating button.
 * The frame exists right after onCreate; baseSetContentView puts the page into it. A swipe from
 * the left edge closes the screen unless it is turned off.
 */
public class TGBaseActivityContoller extends AppCompatActivity {
    protected View statusView;
    protected View baseView;
    protected TGClickImageView baseLeftBut;
    protected TextView baseTextView;
    protected FrameLayout rightView;
    protected View baseXianView;
    protected FrameLayout bottom_bg;
    private FrameLayout contentView;

    private boolean swipeBackEnable = true;
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.base_layout);
        statusView = findViewById(R.id.base_status);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        params.height = TGTool.getStatusBarHeight(this);
        statusView.setLayoutParams(params);
        baseView = findViewById(R.id.base_title_bar);
        baseLeftBut = findViewById(R.id.base_left_but);
        baseTextView = findViewById(R.id.base_title);
        rightView = findViewById(R.id.base_right);
        baseXianView = findViewById(R.id.base_xian);
        contentView = findViewById(R.id.base_content);
        bottom_bg = findViewById(R.id.base_bottom);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    /** Puts the page's layout into the frame, under the title bar. */
    public void baseSetContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, contentView, true);
        bottom_bg.bringToFront();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /** Closes the screen, sliding it out to the right. */
    public void scrollToFinishActivity() {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeBackEnable) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                swipeStartX = event.getX() <= edge ? event.getX() : -1;
            } else if (event.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0) {
                boolean far = event.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f;
                swipeStartX = -1;
                if (far) {
                    scrollToFinishActivity();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Title bar colour, as "#RRGGBB". */
    public void setBaseViewBackgroundColor(String color) {
        baseView.setBackgroundColor(Color.parseColor(color));
    }

    /** Page colour, as "#RRGGBB". */
    public void setBackgroundColor(String color) {
        contentView.setBackgroundColor(Color.parseColor(color));
    }

    public void setStatusBarColor(int color) {
        statusView.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }
}
