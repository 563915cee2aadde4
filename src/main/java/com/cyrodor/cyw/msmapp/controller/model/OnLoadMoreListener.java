package com.cyrodor.cyw.msmapp.controller.model;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Watches a list laid out by a LinearLayoutManager and asks for the next page once its last row
 * shows, but only while the rows fill more than the list's height.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean allScreen;

    /**
     * @param countItem rows the list holds now
     * @param lastItem  position of the last row in view
     */
    protected abstract void onLoading(int countItem, int lastItem);

    /** True when the rows do not all fit in the list at once. */
    public boolean isAllScreen() {
        return allScreen;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        int last = manager.findLastVisibleItemPosition();
        allScreen = manager.findFirstCompletelyVisibleItemPosition() > 0
                || manager.findLastCompletelyVisibleItemPosition() < count - 1;
        if (allScreen && count > 0 && last == count - 1) {
            onLoading(count, last);
        }
    }
}
