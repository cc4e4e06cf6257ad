/*
 * Two SQLite tables with the same seven columns record favourites and private items; the private
 * table adds an eighth column, new_path. Each method opens the database through
 * getReadableDatabase or getWritableDatabase itself and closes any cursor it opens, so callers
 * need no setup or call order. Rows are written from the shared values builder and read back by
 * column position. Because of that, the order in COLUMNS, the order of the put calls and the
 * indexes used in the two read loops must stay in step.
 */
package com.calredex.playit.videoplayer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.models.CustomMediaPrivate;
import com.calredex.playit.videoplayer.models.ListItems;
import com.calredex.playit.videoplayer.models.PlaceModel;

import java.util.ArrayList;

/**
 * The app's database of favourites and private items, both keyed by media id. A favourite holds
 * the media's fields; a private item also holds the path of its hidden copy.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_FAVORITE = "favorite";
    private static final String TABLE_PRIVATE = "private";
    /**
     * The read loops take the columns by index in this order, 0 for media_id through 6 for path.
     * media_id is the primary key, so each table holds at most one row per media id.
     */
    private static final String COLUMNS = "media_id INTEGER PRIMARY KEY, media_type INTEGER, taken_milli INTEGER, "
            + "taken_time TEXT, bucket_id TEXT, parent TEXT, path TEXT";

    public DBHelper(Context context) {
        // gallery.db is opened at version 1, and onCreate runs only when that file does not exist
        // yet.
        super(context, "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" + COLUMNS + ")");
        // new_path comes after the shared columns, so it is index 7 when getPrivateData reads it.
        db.execSQL("CREATE TABLE " + TABLE_PRIVATE + " (" + COLUMNS + ", new_path TEXT)");
    }

    /**
     * SQLite calls this only when the version passed to the constructor is higher than the stored
     * one; with 1 passed, it is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * This one row builder feeds the favourite insert and all three private adds, which keeps
     * their columns the same; addPrivate then adds new_path to what it returns.
     */
    private static ContentValues values(int id, int type, long takenMilli, String takenTime, String bucketId,
                                        String parent, String path) {
        ContentValues values = new ContentValues();
        values.put("media_id", id);
        values.put("media_type", type);
        values.put("taken_milli", takenMilli);
        values.put("taken_time", takenTime);
        values.put("bucket_id", bucketId);
        values.put("parent", parent);
        values.put("path", path);
        return values;
    }

    public boolean getFavoriteData(int mediaId) {
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, new String[]{"media_id"}, "media_id = ?",
                new String[]{String.valueOf(mediaId)}, null, null, null);
        // media_id is the primary key, so the count is 0 or 1, and this returns true only when the
        // id is a favourite.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /** Throws SQLiteConstraintException when the media is a favourite already. */
    public void addToFavorite(CustomMedia media) {
        getWritableDatabase().insertOrThrow(TABLE_FAVORITE, null, values(media.getMediaId(), media.getMediaType(),
                media.getMediaTakenMilli(), media.getMediaTakenTime(), media.getMediaBucketId(),
                media.getMediaParent(), media.getMediaPath()));
    }

    public void removeFromFavorite(int mediaId) {
        // An id with no row deletes nothing, and no error is raised.
        getWritableDatabase().delete(TABLE_FAVORITE, "media_id = ?", new String[]{String.valueOf(mediaId)});
    }

    /** After a rename, the favourite's file is at path. */
    public void updateFavoritePath(int mediaId, String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        // Only the favourite row changes; a private row with the same id keeps its old path.
        getWritableDatabase().update(TABLE_FAVORITE, values, "media_id = ?", new String[]{String.valueOf(mediaId)});
    }

    /** The favourites in the order added, or null when there are none. */
    public ArrayList<CustomMedia> getFavoriteFile() {
        ArrayList<CustomMedia> list = new ArrayList<>();
        // A null column list returns every column in table order, which the positional reads below
        // rely on.
        Cursor c = getReadableDatabase().query(TABLE_FAVORITE, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            list.add(new CustomMedia(c.getInt(0), c.getInt(1), c.getLong(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6)));
        }
        c.close();
        // An empty table gives null, not an empty list, so callers must check for null, unlike
        // getPrivateData.
        return list.isEmpty() ? null : list;
    }

    private void addPrivate(ContentValues values, String newPath) {
        values.put("new_path", newPath);
        // insert, unlike insertOrThrow, catches the constraint error and returns -1. A second add
        // with the same media id is therefore dropped, and the first row and its new_path stay.
        getWritableDatabase().insert(TABLE_PRIVATE, null, values);
    }

    /** Records media as private, with newPath the hidden copy that replaces it. */
    public void addToPrivate(CustomMedia media, String newPath) {
        addPrivate(values(media.getMediaId(), media.getMediaType(), media.getMediaTakenMilli(),
                media.getMediaTakenTime(), media.getMediaBucketId(), media.getMediaParent(), media.getMediaPath()), newPath);
    }

    public void addToPrivatePlace(PlaceModel media, String newPath) {
        addPrivate(values(media.getMediaId(), media.getMediaType(), media.getMediaTakenMilli(),
                media.getMediaTakenTime(), media.getMediaBucketId(), media.getMediaParent(), media.getMediaPath()), newPath);
    }

    public void addToPrivatePlace(ListItems media, String newPath) {
        // ListItems has no taken-time string here, so taken_time is stored as null and the path
        // comes from getAl_imagepath.
        addPrivate(values(media.getId(), media.getMediaType(), media.getTakenMilli(), null,
                media.getMediaBucketId(), media.getMediaParent(), media.getAl_imagepath()), newPath);
    }

    /** All private items, in the order added. */
    public ArrayList<CustomMediaPrivate> getPrivateData() {
        ArrayList<CustomMediaPrivate> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_PRIVATE, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            // Index 7 is the new_path column that only the private table has.
            list.add(new CustomMediaPrivate(c.getInt(0), c.getInt(1), c.getLong(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7)));
        }
        c.close();
        // Returns an empty list when there are no private items, never null.
        return list;
    }

    public void removeFromPrivate(int mediaId) {
        getWritableDatabase().delete(TABLE_PRIVATE, "media_id = ?", new String[]{String.valueOf(mediaId)});
    }
}
