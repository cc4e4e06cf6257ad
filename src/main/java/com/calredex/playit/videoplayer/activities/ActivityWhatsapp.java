/*
 * Hosts three status pages in a tabbed pager and refreshes the Saved list each time the activity
 * resumes. The pages are built once as fields and handed out by position, with titles from a
 * parallel array, so the tabs read Photos, Videos, Saved. The Saved fragment is also kept in its
 * own field so onResume can reach it directly.
 */
package com.calredex.playit.videoplayer.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.fragments.WCreationFragment;
import com.calredex.playit.videoplayer.fragments.WPhotoFragment;
import com.calredex.playit.videoplayer.fragments.WVideoFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Status saver: Photos, Videos and Saved as tabs. Only the shown tab is resumed, so each tab
 * rescans as it is shown.
 */
public class ActivityWhatsapp extends AppCompatActivity {
    /**
     * The same instance sits in dPages, so the page that is shown and the one onResume refreshes
     * are one object.
     */
    public final WCreationFragment dCreationFragment = new WCreationFragment();
    public final Fragment[] dPages = {new WPhotoFragment(), new WVideoFragment(), dCreationFragment};
    /**
     * Indexed alongside dPages; both arrays must keep the same length and order.
     */
    public final String[] dTitles = {"Photos", "Videos", "Saved"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.tvTooltitle)).setText("Status Saver");

        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behaviour only the current page is moved to resumed; the others stop at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return dPages[position];
            }

            @Override
            public int getCount() {
                return dPages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return dTitles[position];
            }
        });
        // With three pages, a limit of two keeps every page attached whichever tab is current, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Photos and Videos mark what is saved from the Saved list, so it is read before they
        // resume (the pages resume after this).
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dCreationFragment.getImages();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back arrow behaves like the system back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
