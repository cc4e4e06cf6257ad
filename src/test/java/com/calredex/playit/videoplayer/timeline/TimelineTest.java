/*
 * Tests the timeline in MainActivity: media grouped under day headers newest first, a recent strip
 * on top, a bottom sheet per row and a long-press selection mode. setUp writes twelve files over
 * three days, and start builds the activity and finds the list. row and text read views from the
 * holder bound at an adapter position, so the tall h2000dp screen keeps every tested row bound.
 * TimeLineFragment.actionMode and Constants.MOMENT_LIST are static and shared between the activity
 * and the assertions.
 */
package com.calredex.playit.videoplayer.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityRecent;
import com.calredex.playit.videoplayer.activities.ActivityShowImage;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.fragments.TimeLineFragment;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TimelineTest {
    /**
     * 24 × 3,600,000 ms = 86,400,000 ms, one day.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * Taken once per test instance, so the file times and the expected day headers use the same
     * instant.
     */
    private final long now = System.currentTimeMillis();
    private MainActivity activity;
    private RecyclerView list;
    private File newest;

    /** A dozen photos and videos over three days; the newest is row 1, under today's header. */
    @Before
    public void setUp() throws Exception {
        Media.setUp();
        Constants.MOMENT_LIST.clear(); // as in a fresh process: the adapter sizes its selection from it
        // old0 to old3 sit two days back and mid0 to mid3 one day back, each a minute apart. With
        // the four files of today that makes 12 media, and with three headers 15 rows.
        for (int i = 0; i < 4; i++) {
            Media.photo("DCIM/Camera", "old" + i + ".jpg", now - 2 * DAY - i * 60_000);
            Media.photo("Pictures", "mid" + i + ".jpg", now - DAY - i * 60_000);
        }
        // Today's files are 1, 2, 3 and 4 minutes old. Row 0 is today's header, rows 1 to 4 are
        // new0 to clip1, row 5 the next header and rows 6 to 9 mid0 to mid3. Row 10 is the last
        // header and rows 11 to 14 are old0 to old3.
        newest = Media.photo("DCIM/Camera", "new0.jpg", now - 60_000);
        Media.photo("DCIM/Camera", "new1.jpg", now - 120_000);
        // Durations are 5,000 ms and 65,000 ms, and 65 seconds shows as "01:05".
        Media.video("Movies", "clip0.mp4", now - 180_000, 5000);
        Media.video("Movies", "clip1.mp4", now - 240_000, 65_000);
        Media.scan();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Media.settle();
        list = activity.findViewById(R.id.rvTimeLine);
    }

    private View row(int position, int id) {
        // findViewHolderForAdapterPosition gives null for an unbound position, which makes this
        // throw.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private static String day(long t) {
        // Formats the date as a two-digit day, short month and four-digit year in the default
        // locale, the form the headers are compared with.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(t));
    }

    /**
     * Returns the latest dialog after the click. That is a new dialog if the click opened one, or
     * the same one if it did not, which moveToANewAlbumRefusesAnEmptyName relies on.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Media.settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Down at fromX, move to the midpoint, then up at toX, at a fixed y of 40 over 40 ms. Equal
     * ends make a tap, as in touch(strip, 50, 50), and 20 to 400 is a rightward swipe.
     */
    private static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 40, 0));
    }

    /** Long-presses the newest row, then picks item of the selection menu. */
    private void selectNewestAnd(int item) {
        row(1, R.id.main_l).performLongClick();
        assertEquals("1", TimeLineFragment.actionMode.getTitle());
        TimeLineFragment.actionMode.getMenu().performIdentifierAction(item, 0);
    }

    /** Taps action of the bottom sheet of row position. */
    private void sheet(int position, int action) {
        row(position, R.id.more).performClick();
        click(ShadowDialog.getLatestDialog(), action);
    }

    @Test
    public void bottomSheetActsOnlyOnItsRowAndKeepsOneThatCannotBeHidden() throws Exception {
        start();
        // Sharing leaves the rows in place, so position 2 is still new1 when it is deleted.
        sheet(1, R.id.bb2); // share new0
        sheet(2, R.id.bb4); // delete new1
        assertFalse(new File(newest.getParent(), "new1.jpg").exists());
        assertTrue(newest.exists());

        // chattr +i sets the immutable flag so the original cannot be deleted. The finally block
        // clears the flag even if the sheet call throws.
        Media.chattr("+i", newest);
        try {
            sheet(1, R.id.bb1); // to private, but new0 cannot be deleted
        } finally {
            Media.chattr("-i", newest);
        }
        // Failing to remove the original leaves no private row and no hidden copy. The folder
        // holds old0 to old3 and new0 after new1's deletion, and row 1 still shows new0.
        assertEquals(0, new DBHelper(activity).getPrivateData().size());
        assertEquals(5, newest.getParentFile().list().length); // old0-3 and new0, no hidden copy
        assertEquals("new0.jpg", text(1, R.id.vname));
    }

    @Test
    public void deletingEveryItemEmptiesTheList() {
        start();
        // The long press selects the first media item. The loop's eleven calls, with that one,
        // reach all twelve files.
        row(1, R.id.main_l).performLongClick();
        for (int i = 1; i < 12; i++) // the other rows, as tapped while selecting
            TimeLineFragment.MomentAdapterSelectableAdapter.listener.onRowClicked(i);
        TimeLineFragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        click(ShadowDialog.getLatestDialog(), R.id.txtDialogConfirm);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void timelineShowsEveryMediaNewestFirstUnderDayHeaders() {
        start();
        // 12 media plus 3 headers gives 15 rows. The size shows the file length followed by " B".
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(day(now), text(0, R.id.txtHeader));
        assertEquals("new0.jpg", text(1, R.id.vname));
        assertEquals(newest.length() + " B", text(1, R.id.vsize));
        assertEquals("clip1.mp4", text(4, R.id.vname));
        assertEquals("01:05", text(4, R.id.v_duration));
        assertEquals(day(now - DAY), text(5, R.id.txtHeader));
        assertEquals("mid0.jpg", text(6, R.id.vname));
        assertEquals(day(now - 2 * DAY), text(10, R.id.txtHeader));
        assertEquals("old3.jpg", text(14, R.id.vname));
    }

    @Test
    @Config(qualifiers = "h480dp")
    public void scrollingDownHidesTheTopStrip() {
        start();
        // The class-level tall screen is replaced by h480dp so the list can scroll. Two downward
        // scrolls hide llTop.
        list.scrollBy(0, 100);
        list.scrollBy(0, 10);
        assertEquals(View.GONE, activity.findViewById(R.id.llTop).getVisibility());
    }

    @Test
    public void recentStripHoldsWhatChangedSinceTheRecentTimeAndOpensTheRecentList() {
        // RecentTime is 150 s back, so only new0 (60 s) and new1 (120 s) are newer; the clips at
        // 180 s and 240 s are older, giving 2 items.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("RecentTime", now - 150_000).commit();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardRecent).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.hlistRecent);
        assertEquals(2, strip.getAdapter().getItemCount());

        // A right swipe shows the remove button, a left swipe hides it, and a tap opens
        // ActivityRecent.
        touch(strip, 20, 400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvRemoverecent).getVisibility());
        touch(strip, 400, 20);
        assertEquals(View.GONE, activity.findViewById(R.id.tvRemoverecent).getVisibility());

        touch(strip, 50, 50);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRecent.class.getName(), opened.getComponent().getClassName());
        ActivityRecent recent = Robolectric.buildActivity(ActivityRecent.class, opened).setup().get();
        GridView grid = recent.findViewById(R.id.gvRecent);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(recent).getNextStartedActivity();
        assertEquals(ActivityShowImage.class.getName(), viewer.getComponent().getClassName());
        assertEquals("recent", viewer.getStringExtra("image_type"));
        assertEquals(1, viewer.getIntExtra(Constants.INT_position, -1));

        // After another right swipe, tapping remove hides the whole top strip.
        touch(strip, 20, 400);
        activity.findViewById(R.id.tvRemoverecent).performClick();
        Media.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.llTop).getVisibility());
    }

    @Test
    public void tapOpensTheViewerAndLongPressSelectsForSharing() {
        start();
        // Row 6 is mid0. Its viewer position is 4 because the two headers above it are not
        // counted, so positions index media, not adapter rows.
        row(6, R.id.main_l).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShowImage.class.getName(), viewer.getComponent().getClassName());
        assertEquals("moment", viewer.getStringExtra("image_type"));
        assertEquals(4, viewer.getIntExtra(Constants.INT_position, -1));

        selectNewestAnd(R.id.menu_share);
        Media.settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream list holds only the one selected file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void deleteAfterConfirmationRemovesTheFileAndItsRow() {
        start();
        selectNewestAnd(R.id.menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The warning counts the selected files, and nothing is deleted before confirming.
        // Afterwards 14 rows remain and new1 moves up to row 1.
        assertEquals("Are you sure to delete 1 files?", ((TextView) confirm.findViewById(R.id.txtWarning)).getText().toString());
        assertTrue(newest.exists());
        click(confirm, R.id.txtDialogConfirm);
        assertFalse(newest.exists());
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("new1.jpg", text(1, R.id.vname));
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyToAFolderOfTheList() {
        start();
        selectNewestAnd(R.id.menu_Addto);
        Dialog folders = ShadowDialog.getLatestDialog();
        GridView grid = folders.findViewById(R.id.lvFolder);
        // The first folder in the grid is Movies, as the copy's path shows. Copying keeps the
        // original and adds a row, giving 16.
        grid.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.tvCopy);
        assertTrue(new File(Media.root(), "Movies/new0.jpg").exists());
        assertTrue(newest.exists());
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void moveToANewAlbumRefusesAnEmptyName() {
        start();
        selectNewestAnd(R.id.menu_Addto);
        // An empty name keeps the same dialog open with an error. "Trip" leads to a copy-or-move
        // choice, and move puts the file under createGalleryDirectory()/Trip and removes the
        // original.
        Dialog create = click(ShadowDialog.getLatestDialog(), R.id.tvCreateNew);
        EditText name = create.findViewById(R.id.txtNewAlbum);
        assertEquals(create, click(create, R.id.txtDialogConfirm));
        assertEquals("Album name can not be empty!", name.getError().toString());
        assertTrue(create.isShowing());

        name.setText("Trip");
        click(click(create, R.id.txtDialogConfirm), R.id.tvMove);
        assertTrue(new File(AppUtils.createGalleryDirectory(), "Trip/new0.jpg").exists());
        assertFalse(newest.exists());
        assertEquals("Move successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSheetTogglesFavouriteAndMovesToPrivate() {
        start();
        // MOMENT_LIST index 0 is the file in row 1. bb_unfav marks it favourite and bb_fav clears
        // it, both on the same open sheet.
        int id = Constants.MOMENT_LIST.get(0).getMediaId();
        row(1, R.id.more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("new0.jpg", ((TextView) sheet.findViewById(R.id.videoname)).getText().toString());
        sheet.findViewById(R.id.bb_unfav).performClick();
        assertTrue(new DBHelper(activity).getFavoriteData(id));
        sheet.findViewById(R.id.bb_fav).performClick();
        assertFalse(new DBHelper(activity).getFavoriteData(id));

        // Moving to private removes the original and keeps a hidden copy in the same folder, found
        // through the private row's new path.
        click(sheet, R.id.bb1);
        assertFalse(newest.exists());
        File hidden = new File(new DBHelper(activity).getPrivateData().get(0).getMediaNewPath());
        assertTrue(hidden.exists());
        assertEquals(newest.getParent(), hidden.getParent());
        assertEquals("Added to private", ShadowToast.getTextOfLatestToast());
    }
}
