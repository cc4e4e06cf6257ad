/*
 * Drives the Places feature end to end under Robolectric. Four photos are scanned into the media
 * store, three with coordinates: two in Paris and one in Lyon. MainActivity is started, the
 * PlaceFragment is found and the test waits for its LoadLocation scan to finish. Helpers lay out a
 * RecyclerView at a fixed 1080x1920 size so tiles exist, long-click a tile to start selection,
 * open a city in ActivityPlaceItem, run menu entries and pick folders in the latest dialog.
 * Results are checked on disk, in the place database through PlaceDbManager, and in the static
 * lists of the fragment and the activity.
 */
package com.calredex.playit.videoplayer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityPlaceItem;
import com.calredex.playit.videoplayer.activities.ActivityPlaceShow2;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.fragments.PlaceFragment;
import com.calredex.playit.videoplayer.models.ContentItem;
import com.calredex.playit.videoplayer.models.Header;
import com.calredex.playit.videoplayer.utils.PlacesPhotoandVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;


@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * DAY2 is two days after DAY1, so the two Paris photos fall under separate day headers in the
     * city screen.
     */
    private static final long DAY1 = 1_700_000_000_000L, DAY2 = DAY1 + 2 * 86_400_000L;
    private File paris1, paris2, lyon;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        // Coordinates follow the time; nowhere.jpg has none and so joins no city, and lyon is one
        // hour after paris1.
        paris1 = Media.photo("DCIM/Camera", "paris1.jpg", DAY1, 48.85, 2.35);
        paris2 = Media.photo("DCIM/Camera", "paris2.jpg", DAY2, 48.87, 2.33);
        lyon = Media.photo("DCIM/Camera", "lyon.jpg", DAY1 + 3_600_000L, 45.75, 4.84);
        Media.photo("DCIM/Camera", "nowhere.jpg", DAY1);
        Media.scan();
    }

    /**
     * Builds and shows MainActivity, waits for the scan, then returns whichever attached fragment
     * is the Places page.
     */
    private static PlaceFragment start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaceFragment) return (PlaceFragment) f;
        }
        throw new AssertionError("no Places page");
    }

    /** Runs the main looper until the places scan has finished. */
    private static void settle() {
        Media.settle();
        // The wait is bounded at 200 more rounds and stops as soon as there is no scan task or it
        // has finished, so a stalled scan cannot hang the test.
        for (int i = 0; i < 200 && PlaceFragment.LoadLocation != null && PlaceFragment.LoadLocation.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Media.settle();
        }
    }

    private static View tile(RecyclerView rv, int i) {
        // Measuring and laying out at a fixed size makes the RecyclerView create its child views;
        // without it getChildAt has nothing to return. The index is a child position on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i).findViewById(R.id.frmAlbum);
    }

    private static PlaceFragment selectTile(int i) {
        PlaceFragment places = start();
        // A long click on a tile starts selection mode with that tile selected.
        tile(places.rvImages, i).performLongClick();
        return places;
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the folder "name" under external storage in the FileListerDialog shown last. */
    private static void pickFolder(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks each entry whose adapter item equals the name, then confirms with the
            // positive button and waits for the work that follows.
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, 0);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the city of tile i, selects its item at grid position p and runs the "more" entry id. */
    private static ActivityPlaceItem cityAction(int i, int p, int id) {
        PlaceFragment places = start();
        // A tap on a city tile starts ActivityPlaceItem; the recorded intent is used to build that
        // activity here, since Robolectric does not launch it itself.
        tile(places.rvImages, i).performClick();
        ActivityPlaceItem city = Robolectric.buildActivity(ActivityPlaceItem.class,
                shadowOf(places.getActivity()).getNextStartedActivity()).setup().get();
        Media.settle();
        // Position p counts header tiles too: in Paris, position 1 is paris2 and position 3 is
        // paris1.
        tile(city.rvGallery, p).performLongClick();
        // An id of 0 means stop once the item is selected.
        if (id != 0) more(city, id);
        return city;
    }

    /** Runs the entry id of the city screen's "more" menu. */
    private static void more(ActivityPlaceItem city, int id) {
        city.ivMore.performClick();
        // The more menu is shown in its own window, so every root view the window manager holds is
        // searched for a list whose entries are MenuItems.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(city.getWindowManager())).getViews()) {
            ListView list = find(root, ListView.class);
            for (int j = 0; list != null && j < list.getAdapter().getCount(); j++) {
                if (((MenuItem) list.getAdapter().getItem(j)).getItemId() == id) list.performItemClick(null, j, 0);
            }
        }
    }

    /**
     * Each call opens a new manager; callers that only need a count close it through rows.
     */
    private static PlaceDbManager db() {
        return new PlaceDbManager(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Number of place rows stored for the path; the cursor and the manager are closed even when
     * the query throws.
     */
    private static int rows(String path) {
        PlaceDbManager db = db();
        try (Cursor c = db.getMediaInfo(path)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void scanGroupsPositionedPhotosByCityAndStoresThem() {
        start();
        // Two city tiles: Paris with both Paris photos, then Lyon with one. nowhere.jpg is left
        // out, and only the three positioned photos get rows.
        assertEquals(2, PlaceFragment.adapter.getItemCount());
        assertEquals("Paris", PlaceFragment.albums.get(0).getdCity());
        assertEquals(2, PlaceFragment.albums.get(0).getPlacesImages().size());
        assertEquals("Lyon", PlaceFragment.albums.get(1).getdCity());
        assertEquals(1, PlaceFragment.albums.get(1).getPlacesImages().size());
        assertEquals(3, db().getAllPaths().size());

        // A later start shows the stored cities before its own scan has run.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A single idle, not settle, so the fresh scan has not finished when the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PlaceFragment.adapter.getItemCount());
        assertEquals(2, PlaceFragment.albums.get(0).getCount());
    }

    @Test
    public void scanLeavesMediaWithoutAPlaceOutOfThePreviousCity() throws Exception {
        // A photo at 0,0 one minute before paris1; the scan must give it no row and must not add
        // it to Paris, which keeps its two.
        File zero = Media.photo("DCIM/Camera", "zero.jpg", DAY1 - 60_000L, 0.0, 0.0);
        Media.scan();
        start();
        assertEquals(0, rows(zero.getPath()));
        assertEquals(2, db().getMediaOfCity("Paris").size());
    }

    @Test
    public void deletingAVideoAndAnImageInACityPrunesBothListsAndEndsSelection() throws Exception {
        File clip = Media.video("Movies", "clip.mp4", DAY1, 1000);
        Media.scan();
        // A video row is written straight into the place database under Paris, so the city screen
        // lists the clip beside the photos.
        db().insert(99, "clip.mp4", clip.getPath(), "136", "Movies", "1", clip.getParent(), "Le Marais", "Paris", "Ile-de-France", "France", String.valueOf(DAY1 / 1000), "vid");
        // dDatess holds a Header and an item for paris2; it being empty afterwards shows that
        // deleting in a city also prunes this second list, including the header left without
        // items.
        ContentItem shared = new ContentItem();
        shared.setAl_imagepath(paris2.getPath());
        PlacesPhotoandVideo.dDatess.clear();
        PlacesPhotoandVideo.dDatess.add(new Header());
        PlacesPhotoandVideo.dDatess.add(shared);
        ActivityPlaceItem city = cityAction(0, 2, 0);
        tile(city.rvGallery, 4).performClick();
        city.ivDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the delete work that follows the dialog's positive button
        // before files and lists are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertEquals(2, ActivityPlaceItem.items.size());
        assertTrue(PlacesPhotoandVideo.dDatess.isEmpty());
        assertFalse(city.isSelection);
    }

    @Test
    public void cityShowsItsPhotosUnderDayHeadersAndOpensTheViewer() {
        PlaceFragment places = start();
        tile(places.rvImages, 0).performClick();
        Intent intent = shadowOf(places.getActivity()).getNextStartedActivity();
        // The tile's intent names its city in the dCity extra.
        assertEquals("Paris", intent.getStringExtra("dCity"));

        ActivityPlaceItem city = Robolectric.buildActivity(ActivityPlaceItem.class, intent).setup().get();
        Media.settle();
        // Four entries: a Header and paris2 for DAY2, then a Header and paris1 for DAY1. A
        // header's location joins the place parts with commas.
        assertEquals(4, ActivityPlaceItem.items.size());
        Header newest = (Header) ActivityPlaceItem.items.get(0);
        assertEquals("Le Marais,Paris,Ile-de-France,France", newest.getLocation());
        assertEquals(paris2.getPath(), ActivityPlaceItem.items.get(1).getAl_imagepath());
        assertTrue(ActivityPlaceItem.items.get(2) instanceof Header);

        RecyclerView grid = city.findViewById(R.id.rvGallery);
        // Grid position 3 is paris1; placePos is an index into placesImages, not a grid position
        // with headers.
        tile(grid, 3).performClick();
        Intent show = shadowOf(city).getNextStartedActivity();
        assertEquals(ActivityPlaceShow2.class.getName(), show.getComponent().getClassName());
        assertEquals(paris1.getPath(), ActivityPlaceItem.placesImages.get(show.getIntExtra("placePos", -1)).getPath());
        ActivityPlaceShow2 viewer = Robolectric.buildActivity(ActivityPlaceShow2.class, show).setup().get();
        // The viewer opens on the page that placePos names.
        assertEquals(show.getIntExtra("placePos", -1), ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());

        SearchView search = (SearchView) city.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Filtering on "paris1" leaves two of the four adapter rows.
        search.setQuery("paris1", false);
        assertEquals(2, ActivityPlaceItem.placeItemAdapter.getItemCount());
    }

    @Test
    public void offlineShowsTheEmptyViewUntilTheNetworkComesBack() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored; clearing it makes the fragment start
        // with no connection.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PlaceFragment places = start();
        assertEquals(View.VISIBLE, places.tvEmpty.getVisibility());
        // Pull to refresh is disabled while offline.
        assertFalse(places.srlPlace.isEnabled());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The fragment learns of the restored network from the connectivity broadcast; settle then
        // waits for the scan it starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(View.GONE, places.tvEmpty.getVisibility());
        assertEquals(2, PlaceFragment.adapter.getItemCount());
    }

    @Test
    public void pullToRefreshScansAgain() throws Exception {
        PlaceFragment places = start();
        // Rome is added after the first scan, so only a new scan can list it.
        Media.photo("DCIM/Camera", "rome.jpg", DAY2, 41.9, 12.5);
        Media.scan();
        // SwipeRefreshLayout keeps its listener in the private mListener field; it is read by
        // reflection and its onRefresh called directly, as a finished pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(places.srlPlace)).onRefresh();
        settle();
        assertEquals(3, PlaceFragment.adapter.getItemCount());
        // Rome, the newest city, becomes the third tile.
        assertEquals("Rome", PlaceFragment.albums.get(2).getdCity());
    }

    @Test
    public void deletingACityTileDeletesItsFilesAndRows() {
        PlaceFragment places = start();
        // Tile 1 is Lyon; the long click shows the options bar, which the delete hides again.
        tile(places.rvImages, 1).performLongClick();
        assertEquals(View.VISIBLE, places.llOptions.getVisibility());
        places.ivDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lyon.exists());
        assertEquals(0, rows(lyon.getPath()));
        // Only the two Paris rows are left.
        assertEquals(2, db().getAllPaths().size());
        assertEquals(View.GONE, places.llOptions.getVisibility());
    }
    @Test
    public void movingACityTileMovesItsFilesIntoACityFolder() {
        // Trips must exist before the picker can list it.
        new File(Media.root(), "Trips").mkdirs();
        PlaceFragment places = selectTile(1);
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.moveTO).performClick();
        pickFolder("Trips");
        // Moving a whole city tile puts its files in a subfolder named after the city inside the
        // chosen folder, and the row follows the file.
        File moved = new File(Media.root(), "Trips/Lyon/lyon.jpg");
        assertTrue(moved.exists());
        assertFalse(lyon.exists());
        assertEquals(1, rows(moved.getPath()));
    }

    @Test
    public void copyingACityTileCopiesItsFilesOnceAndShowsTotalsOver2Gb() {
        new File(Media.root(), "Trips").mkdirs();
        PlaceFragment places = selectTile(0);
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.copyTo).performClick();
        pickFolder("Trips");
        assertTrue(new File(Media.root(), "Trips/Paris/paris1.jpg").exists());
        assertTrue(new File(Media.root(), "Trips/Paris/paris2.jpg").exists());
        assertTrue(paris1.exists());
        assertEquals(1, rows(new File(Media.root(), "Trips/Paris/paris1.jpg").getPath()));
        // Paris now lists its two originals and the two copies.
        assertEquals(4, PlaceFragment.albums.get(0).getPlacesImages().size()); // each copy added once

        // the progress copyFile reports when the albums copied hold 3 GB in all
        PlaceFragment.MoveTask task = places.new MoveTask(new java.util.ArrayList<>(), "Trips", false);
        task.onPreExecute();
        // The fifth value, 3000000000 bytes, exceeds the int range; showing 3.00 GB means it was
        // read without int overflow and divided by a thousand cubed, since 3000000000 / 1000^3 =
        // 3.00.
        task.onProgressUpdate("50", "100", "1", "a.jpg", "3000000000", "from", "to");
        assertEquals("3.00 GB", task.totSize.getText().toString());
    }

    @Test
    public void vaultHidesACityTilesFilesAndRows() {
        PlaceFragment places = selectTile(1);
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.vault).performClick();
        assertFalse(lyon.exists());
        // The vault is the hidden .gaVault folder under the storage root; Lyon's row goes too,
        // leaving Paris as the one city.
        assertTrue(new File(Media.root(), ".gaVault/lyon.jpg").exists());
        assertEquals(1, db().getAllCities().size());
    }

    @Test
    public void sharingACityTileSendsItsFiles() {
        PlaceFragment places = selectTile(0);
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.share).performClick();
        Intent send = shadowOf(places.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Both Paris photos are sent as streams.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void infoAndSelectAllOnCityTiles() {
        PlaceFragment places = selectTile(0);
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.selectAll).performClick();
        // Select all counts both city tiles; the info dialog then joins the city names with a
        // comma and totals their files, 2 + 1 = 3.
        assertEquals("2/2", places.tvCount.getText().toString());
        places.popupWindow.getContentView().findViewById(R.id.info).performClick();
        assertEquals("Paris, Lyon", ((TextView) places.infod.findViewById(R.id.tvName)).getText().toString());
        assertEquals("3", ((TextView) places.infod.findViewById(R.id.tvFiles)).getText().toString());
    }

    @Test
    public void renamingInACityChecksTheNameAndRenamesFileAndRow() {
        // Position 1 is paris2. The dialog opens with its current name, so confirming it unchanged
        // is refused, as is an empty name.
        ActivityPlaceItem city = cityAction(0, 1, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.txtRename);
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Enter different name", name.getError().toString());
        name.setText("");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Enter new name first", name.getError().toString());
        name.setText("eiffel");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        // The extension is kept: "eiffel" becomes eiffel.jpg in the same folder, and the city list
        // shows the new path.
        File renamed = new File(paris2.getParentFile(), "eiffel.jpg");
        assertTrue(renamed.exists());
        assertFalse(paris2.exists());
        assertEquals(1, rows(renamed.getPath()));
        assertEquals(renamed.getPath(), ActivityPlaceItem.items.get(1).getAl_imagepath());
    }

    @Test
    public void selectAllAndShareInACity() {
        ActivityPlaceItem city = cityAction(0, 1, R.id.selectAll);
        assertEquals("2/2", city.tvCount.getText().toString());
        more(city, R.id.share);
        Intent send = shadowOf(city).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void movingAndCopyingInACityActOnFilesAndRows() {
        new File(Media.root(), "Trips").mkdirs();
        cityAction(0, 1, R.id.moveTO);
        pickFolder("Trips");
        // A single city item moves straight into the chosen folder, with no city subfolder.
        File moved = new File(Media.root(), "Trips/paris2.jpg");
        assertTrue(moved.exists());
        assertFalse(paris2.exists());
        assertEquals(1, rows(moved.getPath()));

        // Grid position 3 is paris1; the copy leaves the original in place and gets its own row.
        cityAction(0, 3, R.id.copyTo);
        pickFolder("Trips");
        File copy = new File(Media.root(), "Trips/paris1.jpg");
        assertTrue(copy.exists());
        assertTrue(paris1.exists());
        assertEquals(1, rows(copy.getPath()));
    }

    @Test
    public void deletingAndHidingInACityActOnFilesRowsAndList() {
        ActivityPlaceItem city = cityAction(0, 1, 0);
        city.ivDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paris2.exists());
        assertEquals(0, rows(paris2.getPath()));
        // Only DAY1's header and paris1 remain, so paris1 is now at grid position 1.
        assertEquals(2, ActivityPlaceItem.items.size());

        tile(city.rvGallery, 1).performLongClick();
        // ivPrivate takes paris1 off disk and out of the place rows, leaving Paris with no media.
        city.ivPrivate.performClick();
        assertFalse(paris1.exists());
        assertEquals(0, rows(paris1.getPath()));
        assertEquals(0, db().getMediaOfCity("Paris").size());
    }

    private static void confirmDelete(PlaceFragment places) {
        places.ivDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingActsOnTheTilesStillSelectedAndDropsThem() throws Exception {
        // Rome is a day before DAY1, giving three city tiles.
        File rome = Media.photo("DCIM/Camera", "rome.jpg", DAY1 - 86_400_000L, 41.9, 12.5);
        Media.scan();
        PlaceFragment places = selectTile(0);
        // Lyon, selected last, is deselected again: Paris alone is deleted
        tile(places.rvImages, 1).performClick();
        // Tapping the tile's llSelected mark clears its selection.
        tile(places.rvImages, 1).findViewById(R.id.llSelected).performClick();
        confirmDelete(places);
        assertFalse(paris1.exists());
        assertTrue(lyon.exists());
        assertEquals(2, PlaceFragment.adapter.getItemCount());

        // Both remaining tiles are selected this time, so the delete empties the grid.
        tile(places.rvImages, 0).performLongClick();
        tile(places.rvImages, 1).performClick();
        confirmDelete(places);
        assertFalse(rome.exists());
        assertEquals(0, PlaceFragment.adapter.getItemCount());
    }

    @Test
    public void movingCityTilesPutsEachInItsOwnFolderOfTheChosenOne() throws Exception {
        // Trips/Paris already exists, so the moved Paris tile goes to Trips/Paris (1) instead of
        // merging into it.
        new File(Media.root(), "Trips/Paris").mkdirs();
        File clip = Media.video("Movies", "clip.mp4", DAY1, 1000);
        Media.scan();
        PlaceFragment places = selectTile(0);
        // a video of Paris, stored as the scan stores one where the media store gives videos a position
        db().insert(99, "clip.mp4", clip.getPath(), "1", "Movies", "0", clip.getParent(), "Le Marais", "Paris", "Ile-de-France", "France", String.valueOf(DAY1), "vid");
        tile(places.rvImages, 1).performClick();
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.moveTO).performClick();
        pickFolder("Trips");
        assertTrue(new File(Media.root(), "Trips/Paris (1)/paris1.jpg").exists());
        assertTrue(new File(Media.root(), "Trips/Lyon/lyon.jpg").exists());
        // The media store row for the video follows the move to its new path.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{new File(Media.root(), "Trips/Paris (1)/clip.mp4").getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void vaultHidesEverySelectedCityTile() {
        PlaceFragment places = selectTile(0);
        // Lyon is selected too, so the vault takes both tiles and the grid ends empty.
        tile(places.rvImages, 1).performClick();
        places.ivMore.performClick();
        places.popupWindow.getContentView().findViewById(R.id.vault).performClick();
        assertTrue(new File(Media.root(), ".gaVault/lyon.jpg").exists());
        assertEquals(0, PlaceFragment.adapter.getItemCount());
    }
}
