/*
 * Defines the SQLite schema of the places table and creates it on first open. Every column name is
 * a public constant that PlaceDbManager imports statically, so its queries and this schema use the
 * same names. The helper is built at version 1, and any version change wipes the table.
 */
package com.calredex.playit.videoplayer.DbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The places database: one row per geocoded photo or video. COLUMN_ID is the MediaStore id, which a
 * copy shares with its source, so rows are keyed by their own autoincrement key.
 */
public class PlaceDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "places.db";
    public static final String TABLE_NAME = "places";
    /**
     * The row's own key. AUTOINCREMENT keeps keys rising in insertion order, which getAllCities
     * relies on to order cities by their first appearance.
     */
    public static final String COLUMN_KEY = "_key";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MEDIA_NAME = "name";
    public static final String COLUMN_MEDIA_PATH = "path";
    /**
     * Size is stored as TEXT, as are all columns except the two keys, matching the String the
     * insert receives.
     */
    public static final String COLUMN_MEDIA_SIZE = "size";
    public static final String COLUMN_MEDIA_FOLDER = "folder";
    public static final String COLUMN_MEDIA_BUCKET_ID = "bucket_id";
    public static final String COLUMN_MEDIA_FOLDER_PATH = "folder_path";
    public static final String COLUMN_MEDIA_AREA = "area";
    public static final String COLUMN_MEDIA_CITY = "city";
    public static final String COLUMN_MEDIA_STATE = "state";
    public static final String COLUMN_MEDIA_COUNTRY = "country";
    public static final String COLUMN_MEDIA_DATE = "date";
    // "img" or "vid"; "hidden_img" / "hidden_vid" while the file is in the vault.
    public static final String COLUMN_MEDIA_TYPE = "type";

    public PlaceDbHelper(Context context) {
        // No cursor factory, schema version 1. Raising this number runs onUpgrade on existing
        // databases.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ID + " INTEGER, " + COLUMN_MEDIA_NAME + " TEXT, " + COLUMN_MEDIA_PATH + " TEXT, "
                + COLUMN_MEDIA_SIZE + " TEXT, " + COLUMN_MEDIA_FOLDER + " TEXT, " + COLUMN_MEDIA_BUCKET_ID + " TEXT, "
                + COLUMN_MEDIA_FOLDER_PATH + " TEXT, " + COLUMN_MEDIA_AREA + " TEXT, " + COLUMN_MEDIA_CITY + " TEXT, "
                + COLUMN_MEDIA_STATE + " TEXT, " + COLUMN_MEDIA_COUNTRY + " TEXT, " + COLUMN_MEDIA_DATE + " TEXT, "
                + COLUMN_MEDIA_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored place row; they return only when they are inserted
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
