/*
 * Lets the user frame part of a photo and hands the result to the editor. onCreate decodes the
 * photo named in the launching intent, shows it in CropView and adds one button per ratio.
 * CropView keeps the frame in view coordinates and maps it back to bitmap pixels only when Done is
 * pressed. The result goes to ActivityEditor through the static OriginalImages field, not through
 * the intent, and this activity finishes right after starting the editor.
 */
package com.calredex.playit.videoplayer.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityEditor;
import com.calredex.playit.videoplayer.models.Crop;
import com.calredex.playit.videoplayer.utils.Constants;

import java.util.ArrayList;

/**
 * Crops the photo at Constants.INT_imgPath (free or to one of the models.Crop ratios), leaves the
 * result, scaled to fit the screen, in OriginalImages and opens ActivityEditor on it.
 */
public class CropActivity extends AppCompatActivity {
    /** The cropped picture ActivityEditor opens with. */
    public static Bitmap OriginalImages;
    /**
     * Bound from R.id.cropView, which needs CropView's two-argument constructor.
     */
    public CropView dCropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        dCropView = findViewById(R.id.cropView);
        // The frame is not placed here; CropView does it in onLayout once it has a size.
        dCropView.setImageBitmap(decode(getIntent().getStringExtra(Constants.INT_imgPath)));

        ArrayList<Crop> ratios = new ArrayList<>();
        // "Free" carries 0, 0, which setRatio takes as no fixed ratio. Crop's left and right
        // values are used as the width and height parts.
        ratios.add(new Crop("Free", 0, 0));
        ratios.add(new Crop("1:1", 1, 1));
        ratios.add(new Crop("4:3", 4, 3));
        ratios.add(new Crop("3:4", 3, 4));
        ratios.add(new Crop("16:9", 16, 9));
        LinearLayout llRatio = findViewById(R.id.llRatio);
        for (final Crop crop : ratios) {
            TextView txt = new TextView(this);
            txt.setText(crop.getText());
            txt.setTextColor(Color.WHITE);
            txt.setGravity(Gravity.CENTER);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dCropView.setRatio(crop.getLeft(), crop.getRight());
                }
            });
            // Zero width with weight 1 makes the ratio buttons share the row equally.
            llRatio.addView(txt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropping happens at bitmap resolution, and only then is the result scaled down
                // to fit the screen.
                OriginalImages = fitScreen(dCropView.getCroppedBitmap());
                startActivity(new Intent(CropActivity.this, ActivityEditor.class));
                // Finishing means going back from the editor skips this screen.
                finish();
            }
        });
    }

    /** Decodes the photo, sampled down so its longer side stays near 2048 px. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: 4000x3000 gives 4000 > 2048, so the sample becomes 2; 2000 <= 2048 stops the
        // loop, and the decode is about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The editor shows the picture at its pixel size: keep it within the screen's width and 60 % of its height. */
    private Bitmap fitScreen(Bitmap bitmap) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: on a 1080x2000 screen a 2000x1500 bitmap gets min(0.54, 1200/1500 = 0.8) =
        // 0.54, so it becomes 1080x810. The min with 1 means a bitmap is never enlarged.
        float scale = Math.min(1f, Math.min((float) metrics.widthPixels / bitmap.getWidth(), metrics.heightPixels * 0.6f / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        // The max with 1 keeps both sides positive after rounding, which createScaledBitmap
        // requires.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The picture, fitted to the view, under a crop frame: drag inside the frame to move it, drag a
     * corner to resize it; with a ratio set the frame keeps it.
     */
    public static class CropView extends AppCompatImageView {
        /**
         * View coordinates including padding, the same space imageRect returns.
         */
        private final RectF dCrop = new RectF();
        private final Paint dShade = new Paint();
        private final Paint dFrame = new Paint();
        /**
         * 0 in both means a free frame; otherwise the frame keeps dRatioW:dRatioH.
         */
        private int dRatioW, dRatioH;
        /** -1 none, 0..3 the corner held (left-top, right-top, right-bottom, left-bottom), 4 moving. */
        private int dHold = -1;
        /**
         * The previous touch point, updated on every event so that moves use per-event deltas.
         */
        private float dLastX, dLastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // FIT_CENTER makes the image matrix a uniform scale plus a shift, which both imageRect
            // and getCroppedBitmap map through.
            setScaleType(ScaleType.FIT_CENTER);
            dShade.setColor(0x99000000);
            dFrame.setColor(Color.WHITE);
            dFrame.setStyle(Paint.Style.STROKE);
            dFrame.setStrokeWidth(3);
        }

        /**
         * The picture's on-screen bounds: the drawable's size mapped through the image matrix,
         * then shifted by the padding the matrix leaves out. The rect is empty when there is no
         * drawable.
         */
        private RectF imageRect() {
            RectF r = new RectF();
            if (getDrawable() != null) {
                r.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                getImageMatrix().mapRect(r);
                r.offset(getPaddingLeft(), getPaddingTop());
            }
            return r;
        }

        /** 0, 0 frees the frame; otherwise the largest centred frame of w:h over the picture. */
        public void setRatio(int w, int h) {
            dRatioW = w;
            dRatioH = h;
            RectF img = imageRect();
            // With no ratio the frame covers the whole picture.
            dCrop.set(img);
            if (w > 0 && h > 0) {
                // Example: a 1000x600 picture at 16:9 gives cw = min(1000, 600*16/9 ≈ 1066.7) =
                // 1000 and ch = 562.5, centred on the picture.
                float cw = Math.min(img.width(), img.height() * w / h);
                float ch = cw * h / w;
                dCrop.set(img.centerX() - cw / 2, img.centerY() - ch / 2, img.centerX() + cw / 2, img.centerY() + ch / 2);
            }
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The frame is rebuilt whenever the size changes, which also drops any frame the user
            // made, or when it is still empty, such as on the first layout.
            if (changed || dCrop.isEmpty()) {
                setRatio(dRatioW, dRatioH);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (dCrop.isEmpty()) {
                return;
            }
            // These four rects shade everything outside the frame without overlapping one another.
            canvas.drawRect(0, 0, getWidth(), dCrop.top, dShade);
            canvas.drawRect(0, dCrop.bottom, getWidth(), getHeight(), dShade);
            canvas.drawRect(0, dCrop.top, dCrop.left, dCrop.bottom, dShade);
            canvas.drawRect(dCrop.right, dCrop.top, getWidth(), dCrop.bottom, dShade);
            canvas.drawRect(dCrop, dFrame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            RectF img = imageRect();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are listed in the same order as the dHold codes 0..3.
                    float[][] corners = {{dCrop.left, dCrop.top}, {dCrop.right, dCrop.top}, {dCrop.right, dCrop.bottom}, {dCrop.left, dCrop.bottom}};
                    // Inside the frame means move. The loop then lets a corner within 48 px
                    // override that, and the last close corner wins.
                    dHold = dCrop.contains(x, y) ? 4 : -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.hypot(x - corners[i][0], y - corners[i][1]) < 48) {
                            dHold = i;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dHold == 4) {
                        // The shift is clamped so the frame stays on the picture. Example: with 10
                        // px to the left edge, a -30 drag moves only -10.
                        float dx = Math.max(img.left - dCrop.left, Math.min(img.right - dCrop.right, x - dLastX));
                        float dy = Math.max(img.top - dCrop.top, Math.min(img.bottom - dCrop.bottom, y - dLastY));
                        dCrop.offset(dx, dy);
                    } else if (dHold >= 0) {
                        resize(img, x, y);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dHold = -1;
                    break;
            }
            // This also runs on DOWN, so the first MOVE measures from the press point.
            dLastX = x;
            dLastY = y;
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        /** Moves the held corner to x, y over the picture; the opposite corner stays. */
        private void resize(RectF img, float x, float y) {
            boolean left = dHold == 0 || dHold == 3, top = dHold == 0 || dHold == 1;
            float fixX = left ? dCrop.right : dCrop.left, fixY = top ? dCrop.bottom : dCrop.top;
            // The width is the finger's distance from the fixed corner, capped by the room up to
            // the picture edge and held to at least 48 px.
            float w = Math.max(48, Math.min(Math.abs(x - fixX), left ? fixX - img.left : img.right - fixX));
            float h = Math.max(48, Math.min(Math.abs(y - fixY), top ? fixY - img.top : img.bottom - fixY));
            // With a ratio, the width is also capped by the vertical room, and the height is
            // derived from the width, so the finger's y only limits nothing. Example: at 4:3, w =
            // 400 with 240 px of room gives w = 320 and h = 240.
            if (dRatioW > 0 && dRatioH > 0) {
                float room = top ? fixY - img.top : img.bottom - fixY;
                w = Math.min(w, room * dRatioW / dRatioH);
                h = w * dRatioH / dRatioW;
            }
            // left and top decide on which side of the fixed corner the frame extends.
            dCrop.set(left ? fixX - w : fixX, top ? fixY - h : fixY, left ? fixX : fixX + w, top ? fixY : fixY + h);
        }

        /** The part of the picture under the frame, at the picture's own resolution. */
        public Bitmap getCroppedBitmap() {
            // Relies on the drawable being a BitmapDrawable, which setImageBitmap provides.
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
            if (dCrop.isEmpty()) {
                return bitmap;
            }
            Matrix inverse = new Matrix();
            // The inverse maps view coordinates back to bitmap pixels. Padding is removed first
            // because the matrix leaves it out.
            getImageMatrix().invert(inverse);
            RectF r = new RectF(dCrop);
            r.offset(-getPaddingLeft(), -getPaddingTop());
            inverse.mapRect(r);
            // The frame is rounded and clamped into the bitmap so that createBitmap stays in
            // bounds.
            int x = Math.max(0, Math.round(r.left)), y = Math.max(0, Math.round(r.top));
            int w = Math.min(bitmap.getWidth() - x, Math.round(r.width())), h = Math.min(bitmap.getHeight() - y, Math.round(r.height()));
            // The max with 1 keeps createBitmap from receiving a zero or negative size.
            return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
        }
    }
}
