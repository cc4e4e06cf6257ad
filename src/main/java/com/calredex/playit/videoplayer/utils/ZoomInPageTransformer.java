package com.calredex.playit.videoplayer.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Slideshow effect: the coming page zooms in from half size while the leaving one shrinks and fades.
 */
public class ZoomInPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.5f * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - away);
    }
}
