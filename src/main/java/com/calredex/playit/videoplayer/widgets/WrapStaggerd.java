/*
 * Exposes only StaggeredGridLayoutManager's span-count-and-orientation constructor and adds no
 * behaviour of its own.
 */
package com.calredex.playit.videoplayer.widgets;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid layout manager.
 */
public class WrapStaggerd extends StaggeredGridLayoutManager {
    public WrapStaggerd(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
