/*
 * Calls hide() once more than 25 pixels of downward scroll build up while visible, and show() once
 * more than 25 pixels of upward scroll build up while hidden. Both hooks are empty here and can be
 * overridden.
 */
package com.calredex.playit.videoplayer.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerScroll extends RecyclerView.OnScrollListener {

    public static final float MINIMUM = 25;
    public int scrollDist = 0;
    public boolean isVisible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (isVisible && scrollDist > MINIMUM) {
            hide();
            scrollDist = 0;
            isVisible = false;
        } else if (!isVisible && scrollDist < -MINIMUM) {
            show();
            scrollDist = 0;
            isVisible = true;
        }

        // Only scroll toward the other state is added, after the test above, so dy 20 then 10
        // totals 30 and hide() fires on the next callback.
        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDist += dy;
        }
    }

    public void hide() {
    }

    public void show() {

    }
}
