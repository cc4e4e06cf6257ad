/*
 * Full-screen slideshow over Constants.PRIVATE_IMAGE_LIST, loading each page from getMediaNewPath.
 * It uses the same Handler and self-reposting Runnable as the public slideshow. Here, though, the
 * gap between pages comes from the stored SlideTimeDelay seconds. onBackPressed always leaves the
 * screen after cancelling the runnable, so reaching the end, a back press or a touch each closes
 * it.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Activity;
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
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.utils.ZoomOutViewPagerTransformer;
import com.calredex.playit.videoplayer.widgets.CustomViewPager;

public class ActivitySlideShowPrivate extends AppCompatActivity {
    public CustomViewPager dViewPager;
    public Activity dActivity = this;
    /**
     * Index of the page last shown. The runnable pre-increments it before each move.
     */
    public int dCurrentPos=0;
    public Handler dHandler;
    public Runnable dRunnable ;


    @Override
    public void onBackPressed(){
        // Cancelling first means no advance is queued after the screen is left.
        if(dHandler != null){
            dHandler.removeCallbacks(dRunnable);
            dHandler =null;
        }
        super.onBackPressed();
        System.gc();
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
        // The true argument draws pages in reverse order for the zoom-out transform.
        dViewPager.setPageTransformer(true, new ZoomOutViewPagerTransformer());
        dHandler = new Handler();
        // The setting screen accepts fractional seconds, so parse as a float
        int slideDelayMillis = (int) (Float.parseFloat(SharedPref.getSharedPrefData(dActivity,"SlideTimeDelay")) * 1000);
        // A stored "2.5" gives 2500 ms between pages, but the first advance still waits a fixed
        // 1000 ms.
        // Kept in dRunnable before it is first posted, so onBackPressed can cancel it from the
        // start.
        dHandler.postDelayed(dRunnable = new Runnable() {
            @Override
            public void run() {
                // With 3 images from index 0, the runnable moves to 1, 2, then 3 (since 2+1 <= 3).
                // The next run finds 4 > 3 and calls onBackPressed, which closes the screen.
                if((dCurrentPos + 1) <= Constants.PRIVATE_IMAGE_LIST.size()){
                    dViewPager.setCurrentItem(++dCurrentPos, true);
                    // slideDelayMillis is a local that is never reassigned, which is why the
                    // anonymous runnable can capture it.
                    dHandler.postDelayed(dRunnable,slideDelayMillis);
                } else {
                    onBackPressed();
                }
            }
        }, 1000);

        // Every touch event acts like a back press
        dViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                // Returning false still passes the event on to the pager.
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
     * Static because it only reads the static PRIVATE_IMAGE_LIST and needs no reference to the
     * activity.
     */
    public static class SimplePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GestureImageView imageView = new GestureImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The 800 by 800 override gives Glide a fixed target size instead of measuring the
            // view.
            Glide.with(container.getContext())
                    .load(Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                    .override(800, 800)
                    .into(imageView);

            // Each image fills the page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public int getCount() {
            return Constants.PRIVATE_IMAGE_LIST.size();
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
            if(Constants.PRIVATE_IMAGE_LIST.contains(object)){
                return Constants.PRIVATE_IMAGE_LIST.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }

    }

}
