/*
 * Gives a tap to a GestureDetector that reports only a finished single tap. onInterceptTouchEvent
 * passes every touch event to it, and when the detector reports a tap while a row is under the
 * finger, it calls the listener. It never intercepts, so the RecyclerView still scrolls and its
 * rows still get their own touches.
 */
package com.calredex.playit.videoplayer.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView row with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener dListener;
    private final GestureDetector dDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        dListener = listener;
        dDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes dDetector.onTouchEvent report true on the finger-up that
                // ends a single tap. Other events report false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && dDetector.onTouchEvent(e)) {
            // The adapter position may be RecyclerView.NO_POSITION (-1) for a row that is being
            // removed, so listeners should check it.
            dListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // With false, the RecyclerView never takes over the gesture, so the empty onTouchEvent
        // below is not called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
