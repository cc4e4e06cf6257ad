/*
 * Drives the videos tab, a folder's screen and the player of the real app under Robolectric. setUp
 * seeds two Movies videos and one Clips video, starts MainActivity and finds its
 * VideoFolderFragment. The helpers lay out the folder grid, open a folder by tapping its row and
 * building ActivityVideoItem from the recorded intent, and tap entries of a video's bottom sheet.
 * The assertions read files on disk, the static lists in Constants, the database and shared
 * preferences.
 */
package com.calredex.playit.videoplayer.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityVideoItem;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.fragments.VideoFolderFragment;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/** Issue 6: the videos tab, a folder's screen and the player, through the real app. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    static final long T = 1_700_000_000_000L;
    MainActivity main;
    VideoFolderFragment folders;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        // Durations are in milliseconds: 65_000 is shown as 01:05 and 5_000 as 00:05.
        Media.video("Movies", "m1.mp4", T, 65_000);
        Media.video("Movies", "m2.mp4", T + 1000, 5_000);
        Media.video("Clips", "c1.mp4", T, 3_725_000);
        Media.scan();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Media.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof VideoFolderFragment) folders = (VideoFolderFragment) f;
    }

    /**
     * The grid is measured and laid out before each lookup so the holder at position i exists.
     */
    View row(int i) {
        RecyclerView rv = folders.dGridView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    ActivityVideoItem open(String folder) {
        // Positions come from Constants.VideoList, taken as the adapter's order; every row whose
        // folder name matches is clicked.
        for (int i = 0; i < Constants.VideoList.size(); i++)
            if (Constants.VideoList.get(i).getMediaBucketName().equals(folder)) row(i).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityVideoItem screen = Robolectric.buildActivity(ActivityVideoItem.class, intent).setup().get();
        Media.settle();
        return screen;
    }

    /** Taps action of the bottom sheet of cell i. */
    static void sheet(GridView grid, int i, int action) {
        // Builds a fresh cell for position i and taps its more button, which opens the sheet
        // dialog read just after.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        Media.settle();
    }

    @Test
    public void bottomSheetActsOnlyOnItsVideoAndKeepsOneThatCannotBeHidden() throws Exception {
        ActivityVideoItem screen = open("Movies");
        GridView grid = screen.findViewById(R.id.gvAlbumItem);
        File m2 = new File(Media.root(), "Movies/m2.mp4");
        // Cell 0 is m2, the newer video.
        sheet(grid, 0, R.id.bb2); // share m2
        sheet(grid, 1, R.id.bb4); // delete m1
        assertFalse(new File(Media.root(), "Movies/m1.mp4").exists());
        assertTrue(m2.exists());

        // With m2 immutable, making it private cannot remove the original.
        Media.chattr("+i", m2);
        try {
            sheet(grid, 0, R.id.bb1); // to private, but m2 cannot be deleted
        } finally {
            Media.chattr("-i", m2);
        }
        // The failed move leaves no private record, and m2 stays first in the list.
        assertEquals(0, new DBHelper(screen).getPrivateData().size());
        assertEquals(1, m2.getParentFile().list().length); // no hidden copy left
        assertTrue(Constants.VIDEO_LIST.get(0).getMediaPath().endsWith("m2.mp4"));
    }

    @Test
    public void sortingAFolderWithoutVideosKeepsTheScreen() {
        // The folder name and bucket id match no video, so the screen opens with an empty list.
        Intent intent = new Intent(main, ActivityVideoItem.class).putExtra(Constants.INT_albumName, "Gone").putExtra(Constants.INT_bucketId, "0");
        ActivityVideoItem screen = Robolectric.buildActivity(ActivityVideoItem.class, intent).setup().get();
        shadowOf(screen).clickMenuItem(R.id.name_ASC);
        // Sorting that empty list must not close the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void foldersListSortAndSaveTheirLayoutChoice() {
        assertEquals(2, folders.dGridView.getAdapter().getItemCount());
        // Folders are listed alphabetically, each with its video count.
        assertEquals("Clips 1 videos", text(row(0), R.id.txtAlbum) + " " + text(row(0), R.id.txtCount));
        assertEquals("Movies 2 videos", text(row(1), R.id.txtAlbum) + " " + text(row(1), R.id.txtCount));

        folders.getView().findViewById(R.id.ivSort).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sizeDesc));
        // Size descending puts Movies at the top.
        assertEquals("Movies", text(row(0), R.id.txtAlbum));
        assertEquals("By Size DESC", text(folders.getView(), R.id.tvSort));
        assertEquals(SharedPref.SIZE_DESC, SharedPref.getVideoAlbumSort(main));

        folders.ivViewtype.performClick();
        // The videos tab stores its list layout as "listVideo".
        assertEquals("listVideo", SharedPref.getViewtypeVideo(main));
    }

    @Test
    public void folderShowsItsVideosAndATapPlaysTheVideoWithItsList() {
        ActivityVideoItem screen = open("Movies");
        GridView grid = screen.findViewById(R.id.gvAlbumItem);
        assertEquals(3, grid.getAdapter().getCount()); // two videos and the ad cell after them
        View cell = grid.getAdapter().getView(0, null, grid);
        Media.settle();
        assertEquals("m2.mp4", text(cell, R.id.vname));
        // The 5_000 ms video is m2, which comes first.
        assertEquals("00:05", text(cell, R.id.v_duration));
        assertEquals("01:05", text(grid.getAdapter().getView(1, null, grid), R.id.v_duration));

        // Position 1 is m1, and the intent marks the player as started from the video list.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("VIDEO_LIST", intent.getStringExtra("FROM"));
        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("Movies/m1.mp4"));
        // Only the unfavourite icon is visible until the tap, which stores m1 as a favourite and
        // switches the icons.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivUnFav).getVisibility());
        player.findViewById(R.id.ivUnFav).performClick();
        assertTrue(new DBHelper(player).getFavoriteData(Constants.VIDEO_LIST.get(1).getMediaId()));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivFav).getVisibility());

        // The single-path mode is named "SINGAL" as it stands; it plays one file and hides the
        // favourite icon.
        Intent single = new Intent(main, ActivityPlayer.class).putExtra("video_path", Constants.VIDEO_LIST.get(0).getMediaPath()).putExtra("FROM", "SINGAL");
        player = Robolectric.buildActivity(ActivityPlayer.class, single).setup().get();
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString().endsWith("Movies/m2.mp4"));
        assertEquals(View.GONE, player.findViewById(R.id.ivUnFav).getVisibility());
    }

    @Test
    public void folderScreenDeletesTheConfirmedSelectionAndCopiesAndMoves() {
        ActivityVideoItem screen = open("Movies");
        GridView grid = screen.findViewById(R.id.gvAlbumItem);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.more).performClick();
        // The sheet's favourite entry marks m2 as a favourite.
        ShadowDialog.getLatestDialog().findViewById(R.id.bb_unfav).performClick();
        assertTrue(new DBHelper(screen).getFavoriteData(Constants.VIDEO_LIST.get(0).getMediaId()));

        grid.setItemChecked(0, true);
        screen.dActionMode.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder);
        targets.performItemClick(null, 0, 0); // Clips
        Media.settle();
        // A copy leaves the source in Movies.
        assertTrue(new File(Media.root(), "Clips/m2.mp4").exists());
        assertTrue(new File(Media.root(), "Movies/m2.mp4").exists());

        // Position 1 is m1; the confirmation counts only that one checked file.
        grid.setItemChecked(1, true);
        screen.dActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete 1 files?", ((TextView) confirm.findViewById(R.id.txtWarning)).getText().toString());
        confirm.findViewById(R.id.txtDialogConfirm).performClick();
        Media.settle();
        assertFalse(new File(Media.root(), "Movies/m1.mp4").exists());
        assertEquals(2, Constants.VIDEO_LIST.size()); // m2 and the ad cell

        // Moving the remaining m2 to Clips removes it from Movies.
        grid.setItemChecked(0, true);
        screen.dActionMode.getMenu().performIdentifierAction(R.id.menu_move, 0);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder)).performItemClick(null, 0, 0);
        Media.settle();
        assertFalse(new File(Media.root(), "Movies/m2.mp4").exists());
        assertTrue(new File(Media.root(), "Clips/m2.mp4").exists());
    }
}
