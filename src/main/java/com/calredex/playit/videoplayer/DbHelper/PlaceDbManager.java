/*
 * Wraps the places table: open() must run before any query or write, since every method uses the
 * database it stores, and close() releases the helper. Inserts, updates and deletes all set the
 * shared isChanged flag, so other code can tell the table moved since the last scan. Reads turn
 * cursor rows into PlacesAlbum and PlacesImages models, grouping visible rows by city. The VISIBLE
 * filter keeps vault rows out of lists, while getMediaInfo still sees them.
 */
package com.calredex.playit.videoplayer.DbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calredex.playit.videoplayer.models.PlacesAlbum;
import com.calredex.playit.videoplayer.models.PlacesImages;

import java.util.ArrayList;

import static com.calredex.playit.videoplayer.DbHelper.PlaceDbHelper.*;

/**
 * Reads and writes the places database. Rows whose type starts with "hidden" (in the vault) are
 * left out of the city lists and of getAllPaths.
 */
public class PlaceDbManager {
    // Set by every write; LoadLocation resets it at the end of a scan.
    public static boolean isChanged;
    /**
     * LIKE matches on the prefix, so 'hidden_img' and 'hidden_vid' are filtered out while 'img'
     * and 'vid' pass. A NULL type also fails NOT LIKE, so such rows are left out as well.
     */
    private static final String VISIBLE = COLUMN_MEDIA_TYPE + " NOT LIKE 'hidden%'";
    private final PlaceDbHelper helper;
    /**
     * Null until open() runs; every query and write goes through it.
     */
    private SQLiteDatabase database;

    public PlaceDbManager(Context context) {
        helper = new PlaceDbHelper(context);
    }

    public PlaceDbManager open() throws SQLException {
        // The first call may create or upgrade the file through PlaceDbHelper. SQLiteOpenHelper
        // caches the handle, so later calls return the same database.
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public void insert(int id, String name, String path, String size, String folderName, String bucketId, String folderPath,
                       String area, String city, String state, String country, String date, String type) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_MEDIA_NAME, name);
        values.put(COLUMN_MEDIA_PATH, path);
        values.put(COLUMN_MEDIA_SIZE, size);
        values.put(COLUMN_MEDIA_FOLDER, folderName);
        values.put(COLUMN_MEDIA_BUCKET_ID, bucketId);
        values.put(COLUMN_MEDIA_FOLDER_PATH, folderPath);
        values.put(COLUMN_MEDIA_AREA, area);
        values.put(COLUMN_MEDIA_CITY, city);
        values.put(COLUMN_MEDIA_STATE, state);
        values.put(COLUMN_MEDIA_COUNTRY, country);
        values.put(COLUMN_MEDIA_DATE, date);
        values.put(COLUMN_MEDIA_TYPE, type);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; the flag below is set
        // either way.
        database.insert(TABLE_NAME, null, values);
        isChanged = true;
    }

    /** One album per city of the visible rows, in the order the cities were first stored. */
    public ArrayList<PlacesAlbum> getAllCities() {
        ArrayList<PlacesAlbum> albums = new ArrayList<>();
        // GROUP BY yields one row per distinct city, with NULL forming its own group. Ordering by
        // each group's smallest _key puts cities in order of first insertion. Example: keys 1
        // Paris, 2 Rome, 3 Paris give Paris, then Rome.
        Cursor cursor = database.rawQuery("SELECT " + COLUMN_MEDIA_CITY + " FROM " + TABLE_NAME + " WHERE " + VISIBLE
                + " GROUP BY " + COLUMN_MEDIA_CITY + " ORDER BY MIN(" + COLUMN_KEY + ")", null);
        while (cursor.moveToNext()) {
            PlacesAlbum album = new PlacesAlbum();
            album.setdCity(cursor.getString(0));
            // Each city here came from a visible row, so this lookup returns at least that row.
            // That makes get(0) below the city's oldest entry, which becomes the cover.
            album.setPlacesImages(getMediaOfCity(album.getdCity()));
            album.setdCover(album.getPlacesImages().get(0).getPath());
            album.setCount(album.getPlacesImages().size());
            albums.add(album);
        }
        cursor.close();
        return albums;
    }

    /** The visible media of a city; missing place parts come back as "". */
    public ArrayList<PlacesImages> getMediaOfCity(String city) {
        ArrayList<PlacesImages> images = new ArrayList<>();
        // "city = ?" never matches NULL in SQL, so a null city needs its own IS NULL query to find
        // the rows that getAllCities grouped under null. Both branches return rows in _key order.
        Cursor cursor = city == null
                ? database.query(TABLE_NAME, null, COLUMN_MEDIA_CITY + " IS NULL AND " + VISIBLE, null, null, null, COLUMN_KEY)
                : database.query(TABLE_NAME, null, COLUMN_MEDIA_CITY + " = ? AND " + VISIBLE, new String[]{city}, null, null, COLUMN_KEY);
        while (cursor.moveToNext()) {
            PlacesImages image = new PlacesImages();
            image.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            image.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_NAME)));
            image.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_PATH)));
            image.setFolder(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_FOLDER)));
            image.setFolderId(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_BUCKET_ID)));
            image.setFolderPath(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_FOLDER_PATH)));
            // Place parts go through text(), so a null area, city, state or country becomes an
            // empty string; the other string columns may still come back null.
            image.setArea(text(cursor, COLUMN_MEDIA_AREA));
            image.setCity(text(cursor, COLUMN_MEDIA_CITY));
            image.setState(text(cursor, COLUMN_MEDIA_STATE));
            image.setCountry(text(cursor, COLUMN_MEDIA_COUNTRY));
            image.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_DATE)));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }

    /** The rows stored for a path, hidden ones included. */
    public Cursor getMediaInfo(String path) {
        // The caller owns the returned cursor and must close it. A path stored more than once
        // yields one row per copy.
        return database.query(TABLE_NAME, null, COLUMN_MEDIA_PATH + " = ?", new String[]{path}, null, null, null);
    }

    /** Deletes the rows of one path. */
    public void deleteMediaOfPath(String path) {
        // Removes every row with exactly this path, hidden or visible.
        database.delete(TABLE_NAME, COLUMN_MEDIA_PATH + " = ?", new String[]{path});
        isChanged = true;
    }

    public void update(String name, String path, String folderName, String bucketId, String folderPath, String id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MEDIA_NAME, name);
        values.put(COLUMN_MEDIA_PATH, path);
        values.put(COLUMN_MEDIA_FOLDER, folderName);
        values.put(COLUMN_MEDIA_BUCKET_ID, bucketId);
        values.put(COLUMN_MEDIA_FOLDER_PATH, folderPath);
        // Matches on the MediaStore id column, so every row carrying that id gets the new name,
        // path and folder values.
        database.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{id});
        isChanged = true;
    }

    public void updateMedia(String name, String path, String id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MEDIA_NAME, name);
        values.put(COLUMN_MEDIA_PATH, path);
        // Changes only name and path and leaves the folder columns as they were; rows are matched
        // by MediaStore id, as in update().
        database.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{id});
        isChanged = true;
    }

    /** Toggles a row between visible and hidden (vault): "img" becomes "hidden_img" and back. */
    public void updateType(String id, String currentType) {
        ContentValues values = new ContentValues();
        // 'hidden_' is seven characters, so substring(7) strips it: 'hidden_vid' becomes 'vid',
        // while 'img' becomes 'hidden_img'.
        values.put(COLUMN_MEDIA_TYPE, currentType.startsWith("hidden_") ? currentType.substring(7) : "hidden_" + currentType);
        // Requiring the current type as well means a repeated call with the same, now stale, type
        // changes nothing instead of flipping the row back.
        database.update(TABLE_NAME, values, COLUMN_ID + " = ? AND " + COLUMN_MEDIA_TYPE + " = ?", new String[]{id, currentType});
        isChanged = true;
    }

    /** The paths of the visible rows. */
    public ArrayList<String> getAllPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // A path stored in more than one visible row appears once per row.
        Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_MEDIA_PATH}, VISIBLE, null, null, null, null);
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
