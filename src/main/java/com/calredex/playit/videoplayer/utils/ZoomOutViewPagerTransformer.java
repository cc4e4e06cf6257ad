/*
 * Shrinks and fades ViewPager pages as they slide away from the centre, with scale held at 85% or
 * more and opacity at half or more. Pages wholly past either neighbour slot are hidden.
 */
package com.calredex.playit.videoplayer.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Pages shrink and fade as they leave the middle of the pager. */
public class ZoomOutViewPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // The scale reaches its floor early. At position 0.1 it is 0.9, but from 0.15 outward it
        // stays 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Shifts the shrunk page back toward the centre by half the width it lost, so neighbours
        // close the gap left by scaling.
        page.setTranslationX(-position * page.getWidth() * (1 - scale) / 2);
        // Maps scale 0.85..1 onto alpha 0.5..1. For example, scale 0.9 gives 0.5 + 0.05 / 0.15 ×
        // 0.5 ≈ 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
