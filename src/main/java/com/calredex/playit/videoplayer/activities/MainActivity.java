/*
 * Builds the main screen. It reads the first-run flag, asks for storage permission when write
 * access is missing, starts MyService, and fills four tab pages held in parallel lists of
 * fragments and titles. A granted permission result recreates the activity so the pages load again
 * with access. The options menu opens favorites, the vault, the status saver and settings, and
 * uses stored preferences to decide whether a PIN screen comes first.
 */
package com.calredex.playit.videoplayer.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.pinlock.ActivityPinLockScreen;
import com.calredex.playit.videoplayer.activities.pinlock.ActivitySetLockPin;
import com.calredex.playit.videoplayer.fragments.AlbumFragment;
import com.calredex.playit.videoplayer.fragments.PlaceFragment;
import com.calredex.playit.videoplayer.fragments.VideoFolderFragment;
import com.calredex.playit.videoplayer.fragments.TimeLineFragment;
import com.calredex.playit.videoplayer.notification.MyService;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher: the timeline, photo albums, video folders and places as tabs, and a menu for the
 * screens nothing else opens.
 */
public class MainActivity extends AppCompatActivity {
    // True until the first places scan has finished once (LoadLocation writes "is_first_time").
    public static boolean isFirstTime;

    /**
     * Parallel to titles: entry i of each list describes tab i, and the adapter reads both by
     * position.
     */
    private final ArrayList<Fragment> pages = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    /**
     * Converts dp to px using the display density. The cast truncates, so 5dp at density 1.5 (7.5
     * px) gives 7.
     */
    public static int getPix(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Formats epoch milliseconds in the default locale and time zone. The pattern uses
     * SimpleDateFormat syntax, and an invalid one throws IllegalArgumentException.
     */
    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when the key has never been written, so a fresh install counts as first
        // time.
        isFirstTime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_first_time", true);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only write access is checked, but both read and write are requested under request code
        // 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Started on every create, whether or not permission is held.
        startService(new Intent(this, MyService.class));

        pages.add(new TimeLineFragment());
        titles.add("Timeline");
        pages.add(new AlbumFragment());
        titles.add("Albums");
        pages.add(new VideoFolderFragment());
        titles.add("Videos");
        pages.add(new PlaceFragment());
        titles.add("Places");
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The legacy behaviour calls setUserVisibleHint as a page is shown; every page is kept alive.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Four pages give a limit of four, more than the neighbours any page has, so no page is
        // torn down while swiping; Math.max keeps the limit at least 1.
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the read permission, is checked. recreate() runs onCreate again
        // so the pages are rebuilt with access.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_favorite) { startActivity(new Intent(this, ActivityFavorite.class)); return true; }
        // The vault opens directly once "OneTime" holds "1"; until then the PIN setup screen is
        // shown instead.
        if (item.getItemId() == R.id.menu_private) { startActivity(new Intent(this, "1".equals(SharedPref.getSharedPrefData(this, "OneTime")) ? ActivityPrivate.class : ActivitySetLockPin.class)); return true; }
        if (item.getItemId() == R.id.menu_status) { startActivity(new Intent(this, ActivityWhatsapp.class)); return true; }
        // An empty "PinLock" value means no PIN is set, so settings open directly; otherwise the
        // lock screen comes first.
        if (item.getItemId() == R.id.menu_setting) { startActivity(new Intent(this, SharedPref.getSharedPrefData(this, "PinLock").isEmpty() ? ActivitySetting.class : ActivityPinLockScreen.class)); return true; }
        return super.onOptionsItemSelected(item);
    }
}
