package com.cyrodor.cyw.msmapp.controller.my.controller.datalist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a column of equal rows with the selected row in the middle and offset rows
 * shown above and below it. When a scroll or fling stops, the wheel snaps to the nearest row and
 * selects it; tapping a row selects it too. The selected row is drawn darker and larger, and every
 * change of the selection, including the one made by setItems and setSeletion, is reported to the
 * listener once the wheel has been laid out.
 */
public class WheelView extends ScrollView {
    private static final int ROW_HEIGHT_DP = 40;
    private static final int CHECK_DELAY = 50;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFFAAAAAA;

    private final LinearLayout column;
    private final int rowHeight;
    private int offset = 1;
    private List<String> items = new ArrayList<String>();
    /**
     * Index into items, or -1 until the first selection after setItems.
     */
    private int selectedIndex = -1;
    private int lastScrollY;
    private OnWheelViewListener listener;

    /**
     * Runs every CHECK_DELAY ms after the finger lifts until the scroll position stops changing,
     * then snaps to the nearest row and selects it.
     */
    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            int index = clamp(Math.round((float) y / rowHeight));
            if (y != index * rowHeight) {
                smoothScrollTo(0, index * rowHeight);
            }
            select(index);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets how many rows are shown above and below the selected one; the wheel is 2 * offset + 1
     * rows high. Changing it after setItems rebuilds the rows and selects the first item again.
     */
    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        if (!items.isEmpty()) {
            setItems(items);
        }
    }

    /**
     * Replaces the rows and selects the first item.
     */
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        column.removeAllViews();
        for (int i = 0; i < offset; i++) {
            column.addView(createRow(null, -1));
        }
        for (int i = 0; i < this.items.size(); i++) {
            column.addView(createRow(this.items.get(i), i));
        }
        for (int i = 0; i < offset; i++) {
            column.addView(createRow(null, -1));
        }
        selectedIndex = -1;
        setSeletion(0);
    }

    /**
     * Scrolls to the item at position (clamped to the list) and selects it. This happens after the
     * pending layout, so a listener set right after this call still hears of it.
     */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        final int index = clamp(position);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * rowHeight);
                select(index);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(scrollCheck);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(scrollCheck);
            lastScrollY = getScrollY();
            postDelayed(scrollCheck, CHECK_DELAY);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Highlights the row in the middle while the wheel moves; the listener waits for the stop.
        if (!items.isEmpty()) {
            highlight(clamp(Math.round((float) t / rowHeight)));
        }
    }

    private TextView createRow(String text, final int index) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setText(text);
        row.setTextColor(NORMAL_COLOR);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (index >= 0) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCallbacks(scrollCheck);
                    smoothScrollTo(0, index * rowHeight);
                    select(index);
                }
            });
        }
        return row;
    }

    private void select(int index) {
        highlight(index);
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(index, items.get(index));
            }
        }
    }

    private void highlight(int index) {
        for (int i = 0; i < items.size(); i++) {
            TextView row = (TextView) column.getChildAt(i + offset);
            row.setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == index ? 18 : 15);
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
