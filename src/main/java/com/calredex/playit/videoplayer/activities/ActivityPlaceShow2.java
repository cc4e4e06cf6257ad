/*
 * Shows a full-screen, swipeable gallery of the entries in the static list
 * ActivityPlaceItem.placesImages, starting at the index passed as the "placePos" intent extra.
 * onCreate sets up the toolbar and views, then initData attaches SlideAdapter2, which inflates one
 * page per list entry and loads its path with Glide. A page-change listener keeps dPagerPosition,
 * dFile and the title in step with the visible page, and swaps the favorite icons using DBHelper.
 * Tapping an image toggles the toolbar and operation bar together.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cuneytayyildiz.gestureimageview.GestureImageView;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.PlacesImages;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.ReaderViewPagerTransformer;

import java.io.File;
import java.util.ArrayList;

public class ActivityPlaceShow2 extends AppCompatActivity implements View.OnClickListener {
    public Activity dActivity;
    /**
     * Index into placesImages of the shown page, taken from the intent and then updated in
     * onPageSelected.
     */
    public int dPagerPosition = 0;
    /**
     * Tracks whether the toolbar and llOperation are visible; it starts false because onCreate
     * hides both.
     */
    public boolean dFlagVisible = false;
    public ViewPager dViewPager;
    public SlideAdapter2 dAdapter;
    public Toolbar dToolbar;
    public File dFile;
    public TextView dTxtImageName;
    public DBHelper dDBHelper;
    public LinearLayout dLlOperation;
    public ImageView ivUnFav, ivFav;

    private void bindControl() {
        // Defaults to 0 when the extra is absent; initData indexes placesImages with it, so it
        // must be in range for that list.
        dPagerPosition = getIntent().getIntExtra("placePos",0);
        dViewPager = findViewById(R.id.viewpager);
        dLlOperation = findViewById(R.id.llOperation);
        ivFav = findViewById(R.id.ivFav);
        ivUnFav = findViewById(R.id.ivUnFav);
    }

    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title TextView sits inside the toolbar layout, so it is looked up from dToolbar
        // rather than the activity.
        dTxtImageName = dToolbar.findViewById(R.id.tvTooltitle);
        dTxtImageName.setText("Image");
    }

    /**
     * Needs bindControl, bindToolbar and dDBHelper to have run first, since it uses the pager,
     * icons, title and database.
     */
    private void initData() {
        dFile = new File(ActivityPlaceItem.placesImages.get(dPagerPosition).getPath());
        dAdapter = new SlideAdapter2(this, this);
        dViewPager.setAdapter(dAdapter);
        // Called after setAdapter so the pager has pages to move to.
        dViewPager.setCurrentItem(dPagerPosition);
        dViewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        dViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly while dragging, with position being the leftmost visible page,
                // so the database is queried on each callback and the icons follow that page.
                if(dDBHelper.getFavoriteData(ActivityPlaceItem.placesImages.get(position).getId())){
                    ivUnFav.setVisibility(View.GONE);
                    ivFav.setVisibility(View.VISIBLE);
                }else {
                    ivUnFav.setVisibility(View.VISIBLE);
                    ivFav.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                dPagerPosition = position;

                // dFile always mirrors the selected page; the title shows its file name, e.g. a
                // path ending in "a.jpg" shows "a.jpg".
                dFile = new File(ActivityPlaceItem.placesImages.get(position).getPath());

                dTxtImageName.setText(dFile.getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the icons for the starting page, since the scroll callback has not run yet.
        if(dDBHelper.getFavoriteData(ActivityPlaceItem.placesImages.get(dPagerPosition).getId())){
            ivUnFav.setVisibility(View.GONE);
            ivFav.setVisibility(View.VISIBLE);
        }else {
            ivUnFav.setVisibility(View.VISIBLE);
            ivFav.setVisibility(View.GONE);
        }

        // Reads the pager's current item after setCurrentItem, which is dPagerPosition when that
        // index is valid.
        dTxtImageName.setText(new File(ActivityPlaceItem.placesImages.get(dViewPager.getCurrentItem()).getPath()).getName());
    }

    @Override
    public void onClick(View view) {
        // Only image taps toggle; this listener is attached to each page's GestureImageView in
        // instantiateItem.
        if (view.getId() == R.id.image) {
            if (dFlagVisible) {
                dToolbar.setVisibility(View.GONE);
                dLlOperation.setVisibility(View.GONE);
                dFlagVisible = false;
            } else {
                dToolbar.setVisibility(View.VISIBLE);
                dLlOperation.setVisibility(View.VISIBLE);
                dFlagVisible = true;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dActivity = ActivityPlaceShow2.this;
        dDBHelper = new DBHelper(dActivity);
        bindToolbar();
        bindControl();
        // Hidden at start so the UI matches dFlagVisible being false.
        dToolbar.setVisibility(View.GONE);
        dLlOperation.setVisibility(View.GONE);
        // Any exception from initData, such as an out-of-range index, is printed and onCreate
        // still returns normally.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Reads pages straight from ActivityPlaceItem.placesImages rather than a copy of its own, so
     * getCount follows that list's current size.
     */
    public static class SlideAdapter2 extends PagerAdapter {
        public LayoutInflater inflater;
        public Context context;
        public View.OnClickListener listener;
        public int pos = 0;

        public SlideAdapter2(Context context, View.OnClickListener listener) {
            this.context = context;
            this.listener = listener;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the shared static list, which ActivityPlaceItem also sees, then asks the pager
         * to rebuild.
         */
        public void filterNewData(ArrayList<PlacesImages> list){
            ActivityPlaceItem.placesImages = list;
            notifyDataSetChanged();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return ActivityPlaceItem.placesImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Not attached on inflate; the view is added to the container explicitly below.
            View imageLayout = inflater.inflate(R.layout.item_slide_pager, container, false);
            final GestureImageView imageView = imageLayout.findViewById(R.id.image);

            final ImageView ivVideo = imageLayout.findViewById(R.id.ivVideo);
            imageView.setOnClickListener(listener);
            Glide.with(context).load(ActivityPlaceItem.placesImages.get(position).getPath()).into(imageView);
            // The final position is captured so the video button opens the path of the page it was
            // built for.
            ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.videoIntent(context,ActivityPlaceItem.placesImages.get(position).getPath());
                }
            });
            // Inserted at child index 0 of the pager.
            container.addView(imageLayout, 0);

            imageLayout.setTag(position);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the page view itself, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, and restoreState ignores what it receives, so pages are not
            // restored from saved state.
            return null;
        }


        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged, as in filterNewData,
            // destroy and recreate all pages.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
