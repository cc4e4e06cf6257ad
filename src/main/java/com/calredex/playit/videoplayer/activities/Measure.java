package com.calredex.playit.videoplayer.activities;

import android.content.res.Resources;

/**
 * Screen measures read from the platform.
 */
public class Measure {

    /** The status bar's height in px, 0 where the platform does not say. */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
