/*
 * Runs DBHelper against the application context Robolectric supplies. One test adds, queries and
 * removes a favourite. The other writes a private item, closes and reopens the helper, and reads
 * the stored fields back. Both tests share the one photo fixture with media id 7, so ids 7 and 8
 * below are the stored and the absent case.
 */
package com.calredex.playit.videoplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.models.CustomMediaPrivate;
import com.calredex.playit.videoplayer.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Favourites and private items round trip through the database, keyed by media id. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * Fixture whose media id 7, taken time 1234 and path are asserted back below; its path is also
     * the original path of the private item.
     */
    private final CustomMedia photo = new CustomMedia(7, 1, 1234L, "14 Nov 2023", "99", "Camera", "/sd/DCIM/Camera/a.jpg");

    @Test
    public void favouriteRoundTripAndDuplicateThrows() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // With nothing stored, the favourites query gives null, not an empty list, and it gives
        // null again once the only favourite is removed.
        assertNull(db.getFavoriteFile());
        db.addToFavorite(photo);
        // A second insert of the same media must hit a constraint; reaching fail means the
        // duplicate row was stored.
        try {
            db.addToFavorite(photo);
            fail("a second add of the same media must throw");
        } catch (SQLiteConstraintException expected) {
        }
        assertTrue(db.getFavoriteData(7));
        // Id 8 was never added, so this checks that the lookup matches by id rather than reporting
        // any stored row.
        assertFalse(db.getFavoriteData(8));
        ArrayList<CustomMedia> favourites = db.getFavoriteFile();
        assertEquals(1, favourites.size());
        assertEquals(photo.toString(), favourites.get(0).toString());
        db.removeFromFavorite(7);
        assertFalse(db.getFavoriteData(7));
        assertNull(db.getFavoriteFile());
        db.close();
    }

    @Test
    public void privateItemKeepsBothPathsUntilRemoved() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addToPrivate(photo, "/sd/DCIM/Camera/Xy12");
        // Closing and building a new helper makes the read below come from the stored database,
        // not from anything the first instance held.
        db.close();

        db = new DBHelper(RuntimeEnvironment.getApplication());
        ArrayList<CustomMediaPrivate> items = db.getPrivateData();
        assertEquals(1, items.size());
        CustomMediaPrivate item = items.get(0);
        assertEquals(7, item.getMediaId());
        assertEquals(1234L, item.getMediaTakenMilli());
        assertEquals("99", item.getMediaBucketId());
        assertEquals("/sd/DCIM/Camera/a.jpg", item.getMediaPath());
        // The second argument given to addToPrivate comes back as the new path, while the original
        // path is kept beside it.
        assertEquals("/sd/DCIM/Camera/Xy12", item.getMediaNewPath());
        db.removeFromPrivate(7);
        assertTrue(db.getPrivateData().isEmpty());
        db.close();
    }
}
