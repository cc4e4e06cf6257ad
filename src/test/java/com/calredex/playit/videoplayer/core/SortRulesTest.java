/*
 * Builds two albums: Zoo, holding b.jpg and an enlarged a.jpg, and apes, holding c.jpg. Each sort
 * choice is stored through SharedPref, and AppUtils then re-sorts a static list in Constants. The
 * album sort reorders albumListNew, and the album list sort reorders PHOTO_LIST, which the photo
 * test fills from PHOTO_ARRAY_LIST itself. A separate case checks that the video list sort leaves
 * ad placeholder entries where they stand.
 */
package com.calredex.playit.videoplayer.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.models.Album;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Each saved sort choice orders the album list and the photos of an album. */
@RunWith(RobolectricTestRunner.class)
public class SortRulesTest {
    private static final long T = 1_700_000_000_000L;
    private Context context;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        context = RuntimeEnvironment.getApplication();
        Media.photo("Zoo", "b.jpg", T);
        // Appending 4096 bytes makes a.jpg the largest file; the write changes its modification
        // time, so it is set back to T+1000 afterwards.
        File big = Media.photo("Zoo", "a.jpg", T + 1000);
        try (FileOutputStream out = new FileOutputStream(big, true)) {
            out.write(new byte[4096]);
        }
        big.setLastModified(T + 1000);
        // The lowercase album name tests how the name sort treats case against Zoo.
        Media.photo("apes", "c.jpg", T + 2000);
        Media.scan();
        AppUtils.fetchPhotoData(context);
        AppUtils.fetchAlbum(context);
    }

    /**
     * Bucket names of albumListNew in list order, separated by spaces.
     */
    private String albums() {
        StringBuilder s = new StringBuilder();
        for (Album album : Constants.albumListNew) {
            s.append(album.getMediaBucketName()).append(' ');
        }
        return s.toString().trim();
    }

    private String photos() {
        StringBuilder s = new StringBuilder();
        for (CustomMedia m : Constants.PHOTO_LIST) {
            s.append(new File(m.getMediaPath()).getName()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Saves the album sort choice, then re-sorts; the sort reads the saved choice, so the order of
     * these two calls matters.
     */
    private void sortAlbums(String sort) {
        SharedPref.setSort(context, sort);
        AppUtils.sortAlbum(context);
    }

    private void sortPhotos(String sort) {
        SharedPref.setAlbumListSort(context, sort);
        AppUtils.sortAlbumList(context);
    }

    @Test
    public void albumsSortByNameAndSize() {
        // apes comes before Zoo although 'Z' precedes 'a' in plain character order, so the name
        // sort does not compare raw characters.
        assertEquals("apes Zoo", albums());
        sortAlbums(SharedPref.NAME_DESC);
        assertEquals("Zoo apes", albums());
        // Zoo is larger both by item count and by bytes, so the two size orders hold whichever
        // measure the album sort uses.
        sortAlbums(SharedPref.SIZE_ASC);
        assertEquals("apes Zoo", albums());
        sortAlbums(SharedPref.SIZE_DESC);
        assertEquals("Zoo apes", albums());
        sortAlbums(SharedPref.NAME_ASC);
        assertEquals("apes Zoo", albums());
    }

    @Test
    public void photosSortByNameDateAndSize() {
        // PHOTO_LIST is filled by hand with all three photos from both albums.
        Constants.PHOTO_LIST.clear();
        Constants.PHOTO_LIST.addAll(Constants.PHOTO_ARRAY_LIST);
        sortPhotos(SharedPref.NAME_ASC);
        assertEquals("a.jpg b.jpg c.jpg", photos());
        sortPhotos(SharedPref.NAME_DESC);
        assertEquals("c.jpg b.jpg a.jpg", photos());
        sortPhotos(SharedPref.DATE_ASC);
        // The taken times are b at T, a at T+1000 and c at T+2000, so ascending gives b a c.
        assertEquals("b.jpg a.jpg c.jpg", photos());
        sortPhotos(SharedPref.DATE_DESC);
        assertEquals("c.jpg a.jpg b.jpg", photos());
        sortPhotos(SharedPref.SIZE_DESC);
        // Only the largest file, a.jpg, has a fixed place; the order of b and c is left unchecked.
        // Each name is five characters plus a space, so substring(12) is the last name.
        assertEquals("a.jpg", photos().substring(0, 5));
        sortPhotos(SharedPref.SIZE_ASC);
        assertEquals("a.jpg", photos().substring(12));
    }

    @Test
    public void videoSortKeepsAdEntriesInPlace() {
        Constants.VIDEO_LIST.clear();
        Constants.VIDEO_LIST.add(new CustomMedia(1, 3, T, "", "1", "v", "/v/b.mp4"));
        // An ad entry with path "ad" sits between the two videos.
        Constants.VIDEO_LIST.add(new CustomMedia(0, 0, 0, "", "", "", "ad"));
        Constants.VIDEO_LIST.add(new CustomMedia(2, 3, T + 1, "", "1", "v", "/v/a.mp4"));
        SharedPref.setVideoAlbumListSort(context, SharedPref.NAME_ASC);
        AppUtils.sortVideoAlbumList(context);
        // a and b swap around the ad, which keeps index 1.
        assertEquals("/v/a.mp4", Constants.VIDEO_LIST.get(0).getMediaPath());
        assertEquals("ad", Constants.VIDEO_LIST.get(1).getMediaPath());
        assertEquals("/v/b.mp4", Constants.VIDEO_LIST.get(2).getMediaPath());
    }
}
