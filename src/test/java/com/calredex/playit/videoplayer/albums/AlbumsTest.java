/*
 * Drives the albums tab of the real app under Robolectric. Each test seeds a folder tree through
 * Media, starts MainActivity and finds its AlbumFragment. It then clicks through the fragment, an
 * album's menu, ActivityAlbumItem and ActivityPhotoSelect, and checks files on disk, the static
 * lists in Constants and the database. The helpers lay out the album grid so view holders exist,
 * open an album by tapping its row and building the activity from the recorded intent, and fire
 * dialog or action-mode buttons, calling Media.settle before anything is checked. Positions are
 * looked up in Constants.albumListNew, so each test relies on that list matching the adapter's
 * order.
 */
package com.calredex.playit.videoplayer.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityAlbumItem;
import com.calredex.playit.videoplayer.activities.ActivityPhotoSelect;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.fragments.AlbumFragment;
import com.calredex.playit.videoplayer.models.Album;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Issue 5: the albums tab, an album's menu, the album screen and Select Media, through the real app. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * Base time passed to Media; the Camera photos get T+1000, T+2000 and T+3000, so their times
     * all differ.
     */
    static final long T = 1_700_000_000_000L;
    MainActivity main;
    /**
     * Assigned in setUp from the activity's attached fragments; it stays null if no AlbumFragment
     * is attached, and every helper then fails.
     */
    AlbumFragment albums;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        Media.photo("Beach", "b1.jpg", T);
        // Three photos give Camera the largest album, which the size sort puts first.
        for (int i = 1; i <= 3; i++) Media.photo("DCIM/Camera", "c" + i + ".jpg", T + i * 1000);
        Media.photo("Work", "w1.jpg", T + 10_000);
        Media.photo("Work", "w2.jpg", T + 20_000);
        // The only video; the albums list checked below shows just the three photo folders, and
        // Select Media later copies this file into Camera.
        Media.video("Movies", "m1.mp4", T, 4000);
        Media.scan();
        // setup() runs create, start and resume, so the fragments are attached before the loop
        // below looks for them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Media.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof AlbumFragment) albums = (AlbumFragment) f;
    }

    /**
     * Joins "name count;" for every adapter position into one string, so a comparison checks both
     * the order and the text.
     */
    String shown() {
        StringBuilder s = new StringBuilder();
        RecyclerView rv = albums.albumGrid;
        // A RecyclerView binds view holders only after measure and layout; the exact 5000 pixel
        // height leaves room for each row of these short lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            s.append(((TextView) row.findViewById(R.id.txtAlbum)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txtCount)).getText()).append(';');
        }
        return s.toString();
    }

    void sort(int id) {
        // Opens the sort popup from its icon, then calls the popup's own click listener with the
        // chosen item, the path a tap on that item takes.
        albums.getView().findViewById(R.id.ivSort).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /**
     * Lays out the grid, then maps the name to a position through Constants.albumListNew; an
     * unknown name throws an AssertionError carrying that name.
     */
    View row(String name) {
        shown();
        for (int i = 0; i < Constants.albumListNew.size(); i++)
            if (Constants.albumListNew.get(i).getMediaBucketName().equals(name))
                return albums.albumGrid.findViewHolderForAdapterPosition(i).itemView;
        throw new AssertionError(name);
    }

    /**
     * Robolectric records started activities rather than launching them, so the intent from the
     * row tap is taken back and ActivityAlbumItem is built from it.
     */
    ActivityAlbumItem open(String name) {
        row(name).findViewById(R.id.llMain).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityAlbumItem screen = Robolectric.buildActivity(ActivityAlbumItem.class, intent).setup().get();
        Media.settle();
        return screen;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Media.settle();
    }

    static void action(int id) {
        // The action mode is a static field of ActivityAlbumItem; each test checks a grid item
        // first, which starts the mode this menu belongs to.
        ActivityAlbumItem.dActionMode.getMenu().performIdentifierAction(id, 0);
        Media.settle();
    }

    /**
     * Clicks the folder grid of the latest dialog at the position of the matching name in
     * Constants.albumListNew; if no name matches, nothing is clicked.
     */
    static void pickFolder(String folder) {
        GridView folders = ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder);
        for (int i = 0; i < Constants.albumListNew.size(); i++)
            if (Constants.albumListNew.get(i).getMediaBucketName().equals(folder))
                folders.performItemClick(null, i, i);
        Media.settle();
    }

    @Test
    public void albumsListCountsSortsAndTogglesTheLayout() {
        // The initial order is alphabetical, and the Camera album takes only the last segment of
        // DCIM/Camera as its name.
        assertEquals("Beach 1 images;Camera 3 images;Work 2 images;", shown());
        sort(R.id.sizeDesc);
        // Size descending gives 3, 2, then 1 images.
        assertEquals("Camera 3 images;Work 2 images;Beach 1 images;", shown());
        assertEquals("By Size DESC", ((TextView) albums.getView().findViewById(R.id.tvSort)).getText().toString());
        assertEquals(SharedPref.SIZE_DESC, SharedPref.getSort(main));
        // Name descending reverses the alphabetical order.
        sort(R.id.nameDes);
        assertEquals("Work 2 images;Camera 3 images;Beach 1 images;", shown());

        albums.ivViewtype.performClick();
        assertEquals("list", SharedPref.getViewtype(main));
        assertEquals(1, AlbumFragment.adapterNew.viewTypee);
        // In list view a row shows the count in parentheses, followed by the folder path under
        // Media.root().
        assertTrue(shown().startsWith("Work (2 images) " + Media.root()));
    }

    @Test
    public void albumMenuDeletesAnAlbumAfterItsWarningAndMakesOnePrivate() throws Exception {
        // Opens the row's overflow popup; the third entry (position 2) is the delete that asks for
        // confirmation first.
        row("Camera").findViewById(R.id.imgMore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 2, 2);
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning quotes the album's three files.
        assertEquals("This will delete your 3 file from storage. You won't be able to recover this file. Are you sure?",
                ((TextView) warning.findViewById(R.id.txtWarning)).getText().toString());
        click(warning, R.id.txtDialogConfirm);
        assertFalse(new File(Media.root(), "DCIM/Camera/c1.jpg").exists());
        assertEquals("Beach 1 images;Work 2 images;", shown());
        // Deleted files must also disappear from the shared photo list.
        for (CustomMedia m : Constants.PHOTO_ARRAY_LIST) assertFalse(m.getMediaPath().contains("Camera"));

        File w2 = new File(Media.root(), "Work/w2.jpg");
        // The Linux immutable flag makes deleting w2 fail; the finally clears it so the file can
        // be removed after the test.
        Media.chattr("+i", w2);
        try {
            row("Work").findViewById(R.id.imgMore).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
            Media.settle();
        } finally {
            Media.chattr("-i", w2);
        }
        // w1 went private, leaving a hidden copy in the folder; w2 stays in place, so only one
        // private record exists.
        assertFalse(new File(Media.root(), "Work/w1.jpg").exists());
        assertEquals(2, new File(Media.root(), "Work").list().length); // w2, which could not be deleted, and w1's hidden copy
        assertEquals(1, new DBHelper(main).getPrivateData().size());
    }

    @Test
    public void albumScreenSortsPinchesAndDeletesTheConfirmedSelection() throws Exception {
        ActivityAlbumItem screen = open("Camera");
        // Opening an album shows the pinch hint dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.image_pinch) != null);
        GridView grid = screen.findViewById(R.id.gvAlbumItem);
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(screen).clickMenuItem(R.id.name_ASC);
        // Name ascending puts c1 first.
        assertTrue(Constants.PHOTO_LIST.get(0).getMediaPath().endsWith("c1.jpg"));

        // Spreading two fingers from 300 to 700 pixels drops the image column count from its
        // default of 3 to 2.
        pinch(grid, 300, 700);
        assertEquals(2, screen.getSharedPreferences("colum_count", 0).getInt("colum_count_image", 3));

        grid.setItemChecked(0, true);
        action(R.id.menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete 1 files?", ((TextView) confirm.findViewById(R.id.txtWarning)).getText().toString());
        click(confirm, R.id.txtDialogConfirm);
        assertFalse(new File(Media.root(), "DCIM/Camera/c1.jpg").exists());
        assertEquals(2, Constants.PHOTO_LIST.size());
        // The album count in Constants.albumListNew falls from 3 to 2.
        assertEquals(2, count("Camera"));

        File c2 = new File(Media.root(), "DCIM/Camera/c2.jpg");
        Media.chattr("+i", c2);
        try {
            // After c1 is gone, positions 0 and 1 hold c2 and c3 in name order; c2 is immutable,
            // so only c3 can become private.
            grid.setItemChecked(0, true);
            grid.setItemChecked(1, true);
            action(R.id.menu_private);
        } finally {
            Media.chattr("-i", c2);
        }
        assertTrue(c2.exists());
        assertEquals(2, c2.getParentFile().list().length); // c2 and c3's hidden copy
        assertEquals(1, new DBHelper(screen).getPrivateData().size());

        // Opening a second album adds no dialog, so the pinch hint is not shown again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        open("Beach");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void albumScreenSharesCopiesAndMovesThenRefreshesTheAlbums() {
        ActivityAlbumItem screen = open("Work");
        GridView grid = screen.findViewById(R.id.gvAlbumItem);
        grid.setItemChecked(1, true);
        action(R.id.menu_share);
        // The share goes through a chooser, which carries the real send intent in EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        grid.setItemChecked(0, true);
        // The name is read before the copy so the later checks know which file was copied and then
        // moved.
        String first = new File(Constants.PHOTO_LIST.get(0).getMediaPath()).getName();
        action(R.id.menu_copy);
        click(ShadowDialog.getLatestDialog(), R.id.tvCreateNew);
        Dialog create = ShadowDialog.getLatestDialog();
        // An empty album name is refused with an error on the field, and the dialog stays open.
        click(create, R.id.txtDialogConfirm);
        assertEquals("Album name can not be empty!", ((EditText) create.findViewById(R.id.txtNewAlbum)).getError().toString());
        ((EditText) create.findViewById(R.id.txtNewAlbum)).setText("Trip");
        click(create, R.id.txtDialogConfirm);
        assertTrue(new File(Media.root(), "Work/" + first).exists());
        // A new album is created under Gallery, and the copy leaves the source in Work.
        assertTrue(new File(Media.root(), "Gallery/Trip/" + first).exists());

        grid.setItemChecked(0, true);
        action(R.id.menu_move);
        pickFolder("Beach");
        assertFalse(new File(Media.root(), "Work/" + first).exists());
        // Moving removes the file from Work.
        assertTrue(new File(Media.root(), "Beach/" + first).exists());

        // Leaving the album screen refreshes the albums: Beach 1+1=2, Work 2-1=1 and the new Trip
        // 1.
        screen.onBackPressed();
        Media.settle();
        assertTrue(screen.isFinishing());
        assertEquals(2, count("Beach"));
        assertEquals(1, count("Work"));
        assertEquals(1, count("Trip"));
    }

    @Test
    public void copyAndMoveLeaveASameNamedPhotoOfTheDestination() throws Exception {
        // A different three-byte file in Beach with the same name as w1.
        File other = Media.file("Beach", "w1.jpg");
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        ActivityAlbumItem screen = open("Work");
        GridView grid = screen.findViewById(R.id.gvAlbumItem);
        // The order of w1 and w2 is not fixed here, so w1's position is looked up.
        int w1 = Constants.PHOTO_LIST.get(0).getMediaPath().endsWith("w1.jpg") ? 0 : 1;
        grid.setItemChecked(w1, true);
        action(R.id.menu_copy);
        pickFolder("Beach");
        // Three bytes prove the destination file was not overwritten.
        assertEquals(3, other.length());
        assertEquals("Copy failed", ShadowToast.getTextOfLatestToast());
        grid.setItemChecked(w1, true);
        action(R.id.menu_move);
        pickFolder("Beach");
        assertEquals("Move failed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, other.length());
        // A failed move keeps the source.
        assertTrue(new File(Media.root(), "Work/w1.jpg").exists());
    }

    @Test
    public void selectMediaFromAnAlbumCopiesTheSelectionIntoItsFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Media.video("DCIM/Camera", "v1.mp4", T, 1000); // already in the folder: its copy fails
        Media.scan();
        ActivityAlbumItem screen = open("Camera");
        // The album screen's back view opens Select Media with the album's folder relative to the
        // root.
        screen.findViewById(R.id.tvBack).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("DCIM/Camera", intent.getStringExtra("folderName"));
        ActivityPhotoSelect select = Robolectric.buildActivity(ActivityPhotoSelect.class, intent).setup().get();
        GridView grid = select.findViewById(R.id.gvAlbumItem);
        assertEquals(2, grid.getAdapter().getCount());
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        // Done copies both checked items into Camera; m1 arrives, and the other copy fails, so the
        // last toast reports the failure.
        select.dActionMode.getMenu().performIdentifierAction(R.id.menu_done, 0);
        Media.settle();
        assertTrue(new File(Media.root(), "DCIM/Camera/m1.mp4").exists());
        assertEquals("Copy failed", ShadowToast.getTextOfLatestToast());
        // After the copy, Select Media returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads an album's count from the shared list; a name that is missing, such as a deleted
     * album, gives 0.
     */
    static int count(String album) {
        for (Album a : Constants.albumListNew) if (a.getMediaBucketName().equals(album)) return a.getCount();
        return 0;
    }

    /** Two fingers moving apart from span "from" to span "to" (pixels). */
    static void pinch(View v, int from, int to) {
        // Every event shares the gesture's down time and comes 20 ms after the one before it.
        long down = SystemClock.uptimeMillis(), t = down;
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger gets id 1; the first keeps the default id 0.
        p[1].id = 1;
        // The second finger's down and up carry index 1 in the action's pointer index bits; the
        // span goes from "from", to the midpoint, to "to".
        int[][] steps = {{from, MotionEvent.ACTION_DOWN}, {from, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)},
                {(from + to) / 2, MotionEvent.ACTION_MOVE}, {to, MotionEvent.ACTION_MOVE},
                {to, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)}, {to, MotionEvent.ACTION_UP}};
        for (int[] s : steps) {
            // Only the first down and the last up have one pointer; every other event carries both
            // fingers.
            int n = s[1] == MotionEvent.ACTION_DOWN || s[1] == MotionEvent.ACTION_UP ? 1 : 2;
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers sit on either side of x=540 at y=800, so their distance equals the span;
            // for example, 300 gives x 390 and 690.
            c[0].x = 540 - s[0] / 2f; c[0].y = 800; c[1].x = 540 + s[0] / 2f; c[1].y = 800;
            v.dispatchTouchEvent(MotionEvent.obtain(down, t += 20, s[1], n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
