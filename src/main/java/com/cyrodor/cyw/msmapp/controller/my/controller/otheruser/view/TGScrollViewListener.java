/*
 * Callback that receives a scroll view's new vertical scroll offset.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.view;

public interface TGScrollViewListener {
    void onScrollChanged(int y);
}
