/*
 * Seeds a scanned media store with two photos one minute apart in DCIM/Camera and a video one day
 * later in Movies. The test then drives the AppUtils fetch, delete, rename, copy and refresh calls
 * and checks the static lists in Constants. Those lists are filled only by the fetch calls, so
 * each test runs the fetches it depends on before reading them, and fetches again after changing
 * files. inStore asks the store directly by file path, so changes are checked in the store as well
 * as on disk.
 */
package com.calredex.playit.videoplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The media store rules the lists rest on: newest first, day sections, delete, rename (keeping the id) and copy. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreRulesTest {
    /**
     * 24 hours in milliseconds; the video is stamped one DAY after the first photo so that it gets
     * its own day section.
     */
    private static final long DAY = 24 * 3600_000L;
    private static final long T = 1_700_000_000_000L;
    private Context context;
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        context = RuntimeEnvironment.getApplication();
        a = Media.photo("DCIM/Camera", "a.jpg", T);
        b = Media.photo("DCIM/Camera", "b.jpg", T + 60_000);
        c = Media.video("Movies", "c.mp4", T + DAY, 3000);
        Media.scan();
    }

    private static ArrayList<String> paths(ArrayList<CustomMedia> list) {
        ArrayList<String> paths = new ArrayList<>();
        for (CustomMedia m : list) {
            paths.add(m.getMediaPath());
        }
        return paths;
    }

    /**
     * Queries the external files table for a row whose _data column equals the absolute path; a
     * count above zero means the store still knows the file.
     */
    private boolean inStore(File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{file.getAbsolutePath()}, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    @Test
    public void timelineIsNewestFirstWithOneSectionPerDay() {
        AppUtils.fetchAllData(context);
        AppUtils.fetchSection(context);

        // Newest first: the video at T+DAY leads and photo a at T is last. The two photos share a
        // day, giving sections of 1 and 2 items, and the second section carries the taken time of
        // its first item, photo b.
        assertEquals(3, Constants.CUSTOM_MEDIA_ARRAY_LIST.size());
        assertEquals(c.getAbsolutePath(), Constants.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaPath());
        assertEquals(a.getAbsolutePath(), Constants.CUSTOM_MEDIA_ARRAY_LIST.get(2).getMediaPath());
        assertEquals(2, Constants.sectionList.size());
        assertEquals(1, Constants.sectionList.get(0).getItemCount());
        assertEquals(2, Constants.sectionList.get(1).getItemCount());
        assertEquals(Constants.CUSTOM_MEDIA_ARRAY_LIST.get(1).getMediaTakenTime(), Constants.sectionList.get(1).getTimestamp());
    }

    @Test
    public void deleteRemovesFileAndRowAndRefetchHasNoDuplicates() {
        AppUtils.fetchPhotoData(context);
        AppUtils.fetchAlbum(context);
        // PHOTO_ARRAY_LIST is newest first, so index 0 is b at T+60000, not a.
        CustomMedia newest = Constants.PHOTO_ARRAY_LIST.get(0);
        assertEquals(b.getAbsolutePath(), newest.getMediaPath());

        assertTrue(AppUtils.deleteFile(context, newest));
        assertFalse(b.exists());
        assertFalse(inStore(b));
        // An ad placeholder entry with path "ad" has no file behind it, so deleting it reports
        // false.
        assertFalse(AppUtils.deleteFile(context, new CustomMedia(0, 0, 0, "", "", "", "ad")));

        // Fetching twice in a row checks that each fetch replaces the lists instead of appending;
        // appending would double the one remaining photo.
        AppUtils.fetchPhotoData(context);
        AppUtils.fetchAlbum(context);
        AppUtils.fetchPhotoData(context);
        AppUtils.fetchAlbum(context);
        // The message lists the paths, so a failure shows which entries were repeated.
        assertEquals(paths(Constants.PHOTO_ARRAY_LIST).toString(), 1, Constants.PHOTO_ARRAY_LIST.size());
        assertEquals(1, Constants.albumListNew.size());
        assertEquals(1, Constants.albumListNew.get(0).getCount());
        assertEquals(a.getAbsolutePath(), Constants.albumListNew.get(0).getMediaPath());
    }

    @Test
    public void renameAndCopyLeaveTheStoreKnowingTheNewFile() {
        AppUtils.fetchPhotoData(context);
        // Index 1 of the newest-first photos is a, the older photo.
        CustomMedia old = Constants.PHOTO_ARRAY_LIST.get(1);
        DBHelper db = new DBHelper(context);
        // Adding a favourite before the rename lets the last checks see the stored favourite's
        // path follow the file.
        db.addToFavorite(old);
        String renamed = AppUtils.renameFile(context, old, "holiday.jpg");
        File copy = new File(AppUtils.createGalleryDirectory(), "copy.mp4");
        assertTrue(AppUtils.copyFileToOther(c.getAbsolutePath(), copy.getAbsolutePath()));
        // Copying a file onto itself must report false.
        assertFalse(AppUtils.copyFileToOther(c.getAbsolutePath(), c.getAbsolutePath()));
        AppUtils.refreshMediaStore(context, copy);
        // Idling the main looper runs whatever the refresh queued there, before the store and the
        // lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new File(a.getParentFile(), "holiday.jpg").getAbsolutePath(), renamed);
        assertFalse(a.exists());
        assertFalse(inStore(a));
        // Renaming b to the name a now has in the same folder is refused with null.
        assertNull(AppUtils.renameFile(context, Constants.PHOTO_ARRAY_LIST.get(0), "holiday.jpg"));
        assertEquals(c.length(), copy.length());
        AppUtils.fetchPhotoData(context);
        AppUtils.fetchVideoData(context);
        AppUtils.fetchVideoAlbum(context);
        assertTrue(paths(Constants.PHOTO_ARRAY_LIST).contains(renamed));
        // The renamed photo keeps its media id, so rows keyed by id, such as the favourite, still
        // match it.
        assertEquals(old.getMediaId(), Constants.PHOTO_ARRAY_LIST.get(paths(Constants.PHOTO_ARRAY_LIST).indexOf(renamed)).getMediaId());
        assertEquals(renamed, db.getFavoriteFile().get(0).getMediaPath());
        db.close();
        assertTrue(paths(Constants.VIDEO_ALBUM_LIST).contains(copy.getAbsolutePath()));
        // Two videos: c and its copy.
        assertEquals(2, Constants.VideoList.size());
    }
}
