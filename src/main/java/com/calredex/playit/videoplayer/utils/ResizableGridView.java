/*
 * A ScaleGestureDetector gathers the total scale of one pinch, and at the end of the gesture that
 * total decides whether the grid moves by one column. Each pinch changes the count by at most one
 * step, however far the fingers move. The columns field holds the current count. The setNumColumns
 * override keeps it up to date for outside calls too, so the bounds check always starts from the
 * shown count.
 */
package com.calredex.playit.videoplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.GridView;

/**
 * A GridView whose pinch gesture changes its column count: spreading the fingers shows fewer,
 * larger cells, pinching them together more, smaller ones (2 to 6), and the new count is
 * reported to the listener the screen sets.
 */
public class ResizableGridView extends GridView {

    public interface ResizableGridViewListener {
        void onPinchIn();

        void onPinchOut();
    }

    public interface ChangeColumCountListner {
        void oncloumCountChange(int count);
    }

    private ResizableGridViewListener pinchListener;
    private ChangeColumCountListner countListener;
    /**
     * The count before anyone calls setNumColumns.
     */
    private int columns = 3;
    private float scale;
    private final ScaleGestureDetector detector;

    public ResizableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Reset at the start of each pinch so the previous gesture's scale does not carry
                // over.
                scale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Multiplying the factors of each event gives the total span ratio since the pinch
                // began. For example, 1.1 then 1.15 gives 1.265.
                scale *= d.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                int count = columns;
                // With 3 columns, a total of 1.265 is above 1.2, so the grid drops to 2 columns;
                // at 2 the same pinch changes nothing. A total of 0.7 raises 3 to 4, but at 6 it
                // is ignored.
                if (scale > 1.2f && count > 2) {
                    count--;
                    if (pinchListener != null) pinchListener.onPinchOut();
                } else if (scale < 0.8f && count < 6) {
                    count++;
                    if (pinchListener != null) pinchListener.onPinchIn();
                } else {
                    // Totals from 0.8 to 1.2, or a pinch past the 2 or 6 limit, leave the grid as
                    // it is and call neither listener.
                    return;
                }
                setNumColumns(count);
                if (countListener != null) countListener.oncloumCountChange(count);
            }
        });
    }

    public void setListener(ResizableGridViewListener pinchListener, ChangeColumCountListner countListener) {
        this.pinchListener = pinchListener;
        this.countListener = countListener;
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // The detector sees every event first. While a pinch is running, the event is consumed, so
        // the grid does not scroll or click at the same time.
        return detector.isInProgress() || super.onTouchEvent(ev);
    }
}
