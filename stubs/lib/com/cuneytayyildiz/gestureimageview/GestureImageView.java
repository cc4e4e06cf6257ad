// Stand-in for the unserved library com.cuneytayyildiz:gestureimageview: an ImageView that zooms
// with a pinch or a double tap and pans when zoomed, written from the app's own calls.
package com.cuneytayyildiz.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class GestureImageView extends AppCompatImageView {
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private ScaleType type = ScaleType.FIT_CENTER;
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : 2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                zoom.postTranslate(-dx, -dy);
                show();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        type = scaleType;
        super.setScaleType(scaleType);
    }

    private void zoomTo(float next, float x, float y) {
        next = Math.max(1f, Math.min(4f, next));
        zoom.postScale(next / scale, next / scale, x, y);
        scale = next;
        show();
    }

    /** At 1x the plain scale type shows; zoomed, the picture is fitted, zoomed, and kept over the view. */
    private void show() {
        Drawable d = getDrawable();
        if (scale <= 1f || d == null) {
            zoom.reset();
            super.setScaleType(type);
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        float dx = r.width() < getWidth() ? getWidth() / 2f - r.centerX() : Math.max(Math.min(0, -r.left), getWidth() - r.right);
        float dy = r.height() < getHeight() ? getHeight() / 2f - r.centerY() : Math.max(Math.min(0, -r.top), getHeight() - r.bottom);
        zoom.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // while zoomed, the drag pans the picture instead of turning the page
        if (scale > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
