/*
 * Full-screen slideshow over ActivityShowImage.CUSTOM_LIST, starting at the Constants.INT_position
 * extra, or 0 if that extra is absent. A Handler posts one Runnable that moves the pager a page
 * and reposts itself. dHandler works as the running flag: it is set while slides advance and
 * cleared by onBackPressed. So the first back press or touch only stops the slides, and a later
 * back press leaves. The nested adapter builds a zoomable image view for each page and loads its
 * path with Glide.
 */
package com.calredex.playit.videoplayer.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.cuneytayyildiz.gestureimageview.GestureImageView;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.ZoomInPageTransformer;
import com.calredex.playit.videoplayer.widgets.CustomViewPager;

public class ActivitySlideShow extends AppCompatActivity {
    public CustomViewPager dViewPager;
    /**
     * Index of the page last shown by the slideshow. The runnable pre-increments it before each
     * move.
     */
    public int dCurrentPos =0;
    /**
     * Non-null only while the slideshow runs. onBackPressed sets it to null and the touch listener
     * checks it.
     */
    public Handler dHandler;
    public Runnable dRunnable;

    // First press stops the slideshow, the next one leaves the screen
    @Override
    public void onBackPressed(){
            try {
                if(dHandler != null){
                    dHandler.removeCallbacks(dRunnable);
                    dHandler =null;
                } else {
                    super.onBackPressed();
                    System.gc();
                }

            } catch (Exception e){

            }

    }

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         dCurrentPos = getIntent().getExtras().getInt(Constants.INT_position,0);

        dViewPager = findViewById(R.id.viewpager);
        dViewPager.setAdapter(new SimplePagerAdapter());
        // Moving to the chosen image before the first post makes the slides start there.
        dViewPager.setCurrentItem(dCurrentPos);
        dViewPager.setPageTransformer(false, new ZoomInPageTransformer());
        dHandler = new Handler();
        // The first advance comes after 1 s, then every 2 s at a fixed interval. The
        // SlideTimeDelay setting is not read here. The runnable is kept in dRunnable before it is
        // first posted, so onBackPressed can remove it from the start.
        dHandler.postDelayed(dRunnable = new Runnable() {
            @Override
            public void run() {
                // With 5 images from index 0, the runnable steps 1, 2, 3, 4, then 5 (since 4+1 <=
                // 5). The next run finds 6 > 5 and calls onBackPressed, which, with the handler
                // still set, only stops the slides.
                if((dCurrentPos + 1) <= ActivityShowImage.CUSTOM_LIST.size()){
                    dViewPager.setCurrentItem(++dCurrentPos, true);
                    dHandler.postDelayed(dRunnable,2000);
                } else {
                    onBackPressed();
                }
            }
        }, 1000);

        // A touch while the slideshow runs stops it, as the first back press does. Later touches
        // (the rest of that tap, swipes) do not press back again, so the screen stays.
        dViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dHandler != null) {
                    onBackPressed();
                }
                // Returning false lets the pager still handle the event, so swipes keep working.
                return false;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the shared CUSTOM_LIST directly, so the count and the images follow whatever that list
     * holds when the pager asks for them.
     */
    public class SimplePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GestureImageView imageView = new GestureImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The 800 by 800 override gives Glide a fixed target size instead of measuring the
            // view.
            Glide.with(container.getContext())
                    .load(ActivityShowImage.CUSTOM_LIST.get(position).getMediaPath())
                    .override(800, 800)
                    .into(imageView);
            // Each image fills the page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public int getCount() {
            return ActivityShowImage.CUSTOM_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            if(ActivityShowImage.CUSTOM_LIST.contains(object)){
                return ActivityShowImage.CUSTOM_LIST.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }

    }

}
