/*
 * Reacts to every change of drawable state, which includes both press and release, by setting its
 * opacity from the pressed flag.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while it is pressed.
 */
public class TGClickImageView extends ImageView {

    public TGClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 0.6 while pressed, fully opaque otherwise.
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
