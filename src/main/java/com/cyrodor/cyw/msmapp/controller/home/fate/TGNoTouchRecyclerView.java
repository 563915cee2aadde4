package com.cyrodor.cyw.msmapp.controller.home.fate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A grid shown inside a scrolling page. It never scrolls itself and never takes a drag, so the
 * page scrolls wherever the finger starts; taps still reach the tiles.
 */
public class TGNoTouchRecyclerView extends RecyclerView {

    public TGNoTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
