package com.calredex.playit.videoplayer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityPlaceItem;
import com.calredex.playit.videoplayer.activities.ActivityPlaceShow2;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.fragments.PlaceFragment;
import com.calredex.playit.videoplayer.models.Header;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import geocoder.ShadowPlacesGeocoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlacesGeocoder.class)
public class PlacesTest {
    private static final long DAY1 = 1_700_000_000_000L, DAY2 = DAY1 + 2 * 86_400_000L;
    private File paris1, paris2, lyon;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        paris1 = Media.photo("DCIM/Camera", "paris1.jpg", DAY1, 48.85, 2.35);
        paris2 = Media.photo("DCIM/Camera", "paris2.jpg", DAY2, 48.87, 2.33);
        lyon = Media.photo("DCIM/Camera", "lyon.jpg", DAY1 + 3_600_000L, 45.75, 4.84);
        Media.photo("DCIM/Camera", "nowhere.jpg", DAY1);
        Media.scan();
    }

    private PlaceFragment start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaceFragment) return (PlaceFragment) f;
        }
        throw new AssertionError("no Places page");
    }

    /** Runs the main looper until the places scan has finished. */
    private static void settle() {
        for (int i = 0; i < 200 && (PlaceFragment.LoadLocation == null || PlaceFragment.LoadLocation.getStatus() != AsyncTask.Status.FINISHED); i++) {
            Media.settle();
        }
        Media.settle();
    }

    private static View tile(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i).findViewById(R.id.frmAlbum);
    }

    private static PlaceDbManager db() {
        return new PlaceDbManager(RuntimeEnvironment.getApplication()).open();
    }

    private static int rows(String path) {
        try (Cursor c = db().getMediaInfo(path)) {
            return c.getCount();
        }
    }

    @Test
    public void scanGroupsPositionedPhotosByCityAndStoresThem() {
        start();
        assertEquals(2, PlaceFragment.adapter.getItemCount());
        assertEquals("Paris", PlaceFragment.albums.get(0).getdCity());
        assertEquals(2, PlaceFragment.albums.get(0).getPlacesImages().size());
        assertEquals("Lyon", PlaceFragment.albums.get(1).getdCity());
        assertEquals(1, PlaceFragment.albums.get(1).getPlacesImages().size());
        assertEquals(3, db().getAllPaths().size());

        // A later start shows the stored cities before its own scan has run.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PlaceFragment.adapter.getItemCount());
        assertEquals(2, PlaceFragment.albums.get(0).getCount());
    }

    @Test
    public void cityShowsItsPhotosUnderDayHeadersAndOpensTheViewer() {
        PlaceFragment places = start();
        tile(places.rvImages, 0).performClick();
        Intent intent = shadowOf(places.getActivity()).getNextStartedActivity();
        assertEquals("Paris", intent.getStringExtra("dCity"));

        ActivityPlaceItem city = Robolectric.buildActivity(ActivityPlaceItem.class, intent).setup().get();
        Media.settle();
        assertEquals(4, ActivityPlaceItem.items.size());
        Header newest = (Header) ActivityPlaceItem.items.get(0);
        assertEquals("Le Marais,Paris,Ile-de-France,France", newest.getLocation());
        assertEquals(paris2.getPath(), ActivityPlaceItem.items.get(1).getAl_imagepath());
        assertTrue(ActivityPlaceItem.items.get(2) instanceof Header);

        RecyclerView grid = city.findViewById(R.id.rvGallery);
        tile(grid, 3).performClick();
        Intent show = shadowOf(city).getNextStartedActivity();
        assertEquals(ActivityPlaceShow2.class.getName(), show.getComponent().getClassName());
        assertEquals(paris1.getPath(), ActivityPlaceItem.placesImages.get(show.getIntExtra("placePos", -1)).getPath());
    }

    @Test
    public void deletingACityTileDeletesItsFilesAndRows() {
        PlaceFragment places = start();
        tile(places.rvImages, 1).performLongClick();
        assertEquals(View.VISIBLE, places.llOptions.getVisibility());
        places.ivDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lyon.exists());
        assertEquals(0, rows(lyon.getPath()));
        assertEquals(2, db().getAllPaths().size());
        assertEquals(View.GONE, places.llOptions.getVisibility());
    }
}
