package com.calredex.playit.videoplayer.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change effects. DEPTH: the page leaving to the left slides normally, the page coming from
 * the right stays in place underneath, fading in and growing from 75 %.
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private final TransformType dType;

    public ReaderViewPagerTransformer(TransformType type) {
        dType = type;
    }

    @Override
    public void transformPage(View page, float position) {
        if (dType != TransformType.DEPTH) {
            return;
        }
        if (position <= 0 || position >= 1) {
            page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = 0.75f + 0.25f * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
