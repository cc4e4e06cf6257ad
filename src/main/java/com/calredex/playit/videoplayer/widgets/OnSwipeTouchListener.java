/*
 * Feeds every touch to a GestureDetector. A qualifying fling is turned into onSwipeLeft or
 * onSwipeRight, and a single tap into onClick. These three hooks do nothing until a subclass
 * overrides them.
 */
package com.calredex.playit.videoplayer.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into a left or right swipe (a mostly horizontal fling) or a tap. The view's own
 * touch handling still runs, so a list under it keeps scrolling.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Raw thresholds, as GestureDetector reports them: pixels for distance and pixels per second
     * for velocity.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector following the gesture, so later
                // fling and tap callbacks can fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling can arrive without its starting event. With no start point there is no
                // distance to measure, so it is not treated as a swipe.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Horizontal movement must exceed vertical movement, and distance and speed must
                // both pass 100. For example, dx −150, dy 40 and velocityX −800 pass every check,
                // and because dx is negative onSwipeLeft is called.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector's own return value is not used.
        return false;
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onClick() {
    }
}
