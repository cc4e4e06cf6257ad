// Stand-in for the unserved library com.github.chrisbanes.photoview: a zoomable ImageView (pinch
// and double tap), doing its work through the GestureImageView stand-in.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.cuneytayyildiz.gestureimageview.GestureImageView;

public class PhotoView extends GestureImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
