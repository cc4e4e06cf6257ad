/*
 * Provides an AbsListView scroll listener whose two callbacks are empty, so attaching it changes
 * nothing.
 */
package com.calredex.playit.videoplayer.utils;

import android.widget.AbsListView;

public class GridScroll implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
