/*
 * Names the SQLite database, its schema version and the single table's column names, and builds
 * the statement that creates that table. DbHelper uses these in place of literal SQL names.
 */
package com.calredex.playit.videoplayer.videoplayer;

public class DbConstant {
    public static final String DATABASE_NAME = "video_duration";
    public static final int DATABASE_VERSION = 1;

    //CREATE TABLE
    public static final String TABLE_NAME = "duration_table";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_PERCENTAGE = "percentage";

    /**
     * The id column autoincrements, so inserted rows get increasing ids. Name is free text;
     * duration and percentage are integers.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_DURATION + " INTEGER,"
            + COLUMN_PERCENTAGE+ " INTEGER)";
}
