/*
 * Scroll view that passes each new vertical scroll offset to an optional listener, so callers can
 * react to how far the content has scrolled.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TGOnScrollView extends ScrollView {

    /**
     * Null until set, and callbacks are skipped while it is null.
     */
    private TGScrollViewListener mScrollViewListener = null;

    public TGOnScrollView(Context context) {
        super(context);
    }

    public TGOnScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TGOnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(TGScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            // Only the new vertical offset is passed on; the horizontal and previous offsets are
            // dropped.
            mScrollViewListener.onScrollChanged(y);
        }
    }

}
