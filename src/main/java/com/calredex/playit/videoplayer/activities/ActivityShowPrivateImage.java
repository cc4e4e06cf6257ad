package com.calredex.playit.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;

/**
 * Pages the private items from the position ActivityPrivate passes as "pos", showing each item's
 * hidden copy through the slideshow's own page adapter, and starts the slideshow at the page shown.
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
        dViewPager.setAdapter(new ActivitySlideShowPrivate.SimplePagerAdapter());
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
