/*
 * Tests the status saver. Files under WhatsApp/Media/.Statuses and Gallery/WDownload are listed in
 * three tabs of ActivityWhatsapp, and a full-screen viewer downloads, sets as, reposts and deletes
 * them. tab makes a ViewPager page current, then reads that page fragment's RecyclerView from the
 * host's dPages array. cell finds an on-screen row by matching the end of its adapter item's path.
 * The item counts show page 0 holding photos, page 1 videos and page 2 saved downloads.
 */
package com.calredex.playit.videoplayer.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityWhatsapp;
import com.calredex.playit.videoplayer.activities.ActivityWhatsappShowImage;
import com.calredex.playit.videoplayer.activities.MainActivity;

import com.calredex.playit.videoplayer.models.WhatsappModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Relative folder given to the Media helpers. Files written here are what the photo and video
     * tabs list.
     */
    private static final String STATUSES = "WhatsApp/Media/.Statuses";

    /**
     * The page is made current first, and its fragment view is read only after Media.settle.
     */
    private static RecyclerView tab(ActivityWhatsapp host, int page) {
        ((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(page);
        Media.settle();
        return host.dPages[page].getView().findViewById(R.id.recycleWhatsapp);
    }

    /** The cell of the file with that name, or null. */
    private static View cell(RecyclerView list, String name) {
        // Only attached children are checked, so an item scrolled off screen gives null. A child
        // being removed has position -1, which the check skips. Matching "/" + name keeps "s1.jpg"
        // from matching a longer name such as "xs1.jpg".
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            if (position >= 0 && ((com.calredex.playit.videoplayer.adapters.Adapter_Whatsapp) list.getAdapter())
                    .imageList.get(position).getPath().endsWith("/" + name)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void tabsListStatusesAndSavedDownloadCopiesAndDeleteAsksFirst() throws Exception {
        Media.setUp();
        // Two status photos, one status video and a saved copy of s1 only. The download marker is
        // therefore visible on s1 and gone on s2 until s2 is saved.
        Media.photo(STATUSES, "s1.jpg", 1_700_000_000_000L);
        File fresh = Media.photo(STATUSES, "s2.jpg", 1_700_000_100_000L);
        Media.video(STATUSES, "v1.mp4", 1_700_000_200_000L, 3000);
        Media.photo("Gallery/WDownload", "s1.jpg", 1_700_000_300_000L);
        Media.scan();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_status);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivityWhatsapp> controller = Robolectric.buildActivity(ActivityWhatsapp.class, open).setup();
        ActivityWhatsapp host = controller.get();
        Media.settle();

        RecyclerView photos = tab(host, 0);
        // Counts per tab: two photos, one video, and one saved file.
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(photos, "s1.jpg").findViewById(R.id.ivDownload).getVisibility());
        assertEquals(View.GONE, cell(photos, "s2.jpg").findViewById(R.id.ivDownload).getVisibility());
        RecyclerView videos = tab(host, 1);
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.ivPlay).getVisibility());
        assertEquals(1, tab(host, 2).getAdapter().getItemCount());

        photos = tab(host, 0);
        // Tapping s2 opens the viewer over both photos, so the title ends in " OF 2". The download
        // button copies s2 into Gallery/WDownload.
        cell(photos, "s2.jpg").findViewById(R.id.ivWhatspp).performClick();
        Intent show = shadowOf(host).getNextStartedActivity();
        ActivityWhatsappShowImage viewer = Robolectric.buildActivity(ActivityWhatsappShowImage.class, show).setup().get();
        assertTrue(((TextView) viewer.findViewById(R.id.tvTooltitle)).getText().toString().endsWith(" OF 2"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fabDownload).getVisibility());
        viewer.findViewById(R.id.fabDownload).performClick();
        assertEquals("Download successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Media.root(), "Gallery/WDownload/s2.jpg").exists());

        // After pause and resume the saved tab counts two and s2 shows the download marker, so the
        // tabs reflect the new copy.
        controller.pause().resume();
        assertEquals(2, tab(host, 2).getAdapter().getItemCount());
        photos = tab(host, 0);
        assertEquals(View.VISIBLE, cell(photos, "s2.jpg").findViewById(R.id.ivDownload).getVisibility());

        // Delete asks first: the file still exists while the dialog is up, and only the positive
        // button removes it.
        viewer.findViewById(R.id.clickDelete).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(fresh.exists());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Media.settle();
        assertFalse(fresh.exists());
    }

    @Test
    public void emptyTabsShowTheirListOnceFilesAppear() throws Exception {
        Media.setUp();
        // Started with no intent and no files, every tab's list is gone. The files written next,
        // with no scan and no lifecycle call, make each list visible and hide the empty layout on
        // the next tab switch.
        ActivityWhatsapp host = Robolectric.buildActivity(ActivityWhatsapp.class).setup().get();
        for (int page = 0; page < 3; page++) {
            assertEquals(View.GONE, tab(host, page).getVisibility());
        }
        Media.photo(STATUSES, "s1.jpg", 1_700_000_000_000L);
        Media.video(STATUSES, "v1.mp4", 1_700_000_200_000L, 3000);
        Media.photo("Gallery/WDownload", "s1.jpg", 1_700_000_300_000L);
        for (int page = 0; page < 3; page++) {
            assertEquals(View.VISIBLE, tab(host, page).getVisibility());
            assertEquals(View.GONE, host.dPages[page].getView().findViewById(R.id.rlNoMedia).getVisibility());
        }
    }

    @Test
    public void viewerDownloadsWithoutGalleryFolderSharesOnceSetsAsByContentUriAndDeleteShowsTheNext() throws Exception {
        Media.setUp();
        ArrayList<WhatsappModel> list = new ArrayList<>();
        for (String name : new String[]{"s1.jpg", "s2.jpg", "s3.jpg"}) {
            list.add(new WhatsappModel(Media.photo(STATUSES, name, 1_700_000_000_000L).getPath(), false));
        }
        // The viewer takes the list under "array", the start index under "wposition" and wtype
        // true, so no ActivityWhatsapp is needed.
        Intent show = new Intent().putParcelableArrayListExtra("array", list).putExtra("wposition", 0).putExtra("wtype", true);
        ActivityWhatsappShowImage viewer = Robolectric.buildActivity(ActivityWhatsappShowImage.class, show).setup().get();

        viewer.findViewById(R.id.fabDownload).performClick();
        assertTrue(new File(Media.root(), "Gallery/WDownload/s1.jpg").exists());

        // Set-as starts a wrapper intent whose EXTRA_INTENT carries a content scheme uri rather
        // than a file uri.
        viewer.findViewById(R.id.fabSetas).performClick();
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", setAs.getData().getScheme());

        // Registers a package activity that accepts image ACTION_SEND, so repost has a target. The
        // null on the second read shows one click starts exactly one activity.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        viewer.findViewById(R.id.repost).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(viewer).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());

        // Deleting the first of three leaves s2 as the current file with "1 OF 2", so the viewer
        // keeps its index and shows the file that followed.
        viewer.findViewById(R.id.clickDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Media.settle();
        assertEquals("s2.jpg", viewer.dFile.getName());
        assertEquals("1 OF 2", ((TextView) viewer.findViewById(R.id.tvTooltitle)).getText().toString());
    }
}
