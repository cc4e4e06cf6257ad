/*
 * Reports the scroll direction of an AbsListView by comparing each first visible position with the
 * previous one; control makes each direction fire once until the other fires.
 */
package com.calredex.playit.videoplayer.utils;

import android.widget.AbsListView;

public abstract class OnScrollObserver implements AbsListView.OnScrollListener {
    public int last = 0;
    public boolean control = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // control starts true, so the first event can only be a downward one.
        if (firstVisibleItem < last && !control) {
            onScrollUp();
            control = true;
        } else if (firstVisibleItem > last && control) {
            onScrollDown();
            control = false;
        }
        last = firstVisibleItem;
    }

    public abstract void onScrollDown();

    public abstract void onScrollUp();
}
