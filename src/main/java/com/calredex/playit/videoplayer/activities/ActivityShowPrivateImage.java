package com.calredex.playit.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;

/**
 * Pages the private items from the position ActivityPrivate passes as "pos", showing each item's
 * hidden copy, and starts the private slideshow at the page shown.
 */
public class ActivityShowPrivateImage extends AppCompatActivity {
    public ViewPager dViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_private_image);

        // The slideshow pages this same list.
        DBHelper dbHelper = new DBHelper(this);
        Constants.PRIVATE_IMAGE_LIST.clear();
        Constants.PRIVATE_IMAGE_LIST.addAll(dbHelper.getPrivateData());
        dbHelper.close();

        dViewPager = findViewById(R.id.viewpager);
        dViewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(container.getContext()).load(Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                        .placeholder(R.drawable.placeholder).into(imageView);
                container.addView(imageView, -1, -1);
                return imageView;
            }

            @Override
            public int getCount() {
                return Constants.PRIVATE_IMAGE_LIST.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dViewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));

        findViewById(R.id.tvSlideShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityShowPrivateImage.this, ActivitySlideShowPrivate.class);
                intent.putExtra(Constants.INT_position, dViewPager.getCurrentItem());
                startActivity(intent);
            }
        });
    }
}
