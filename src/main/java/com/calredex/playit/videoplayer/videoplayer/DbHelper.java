/*
 * Keeps one row per entry in a single SQLite table, holding a name, a duration and an integer
 * percentage, and converts rows to and from DbModel objects. The database name, schema and column
 * names come from DbConstant. onCreate builds the table, and onUpgrade drops it and rebuilds it,
 * so an upgrade discards stored rows. Writes insert, update or delete a row by its autoincrement
 * id, which insertData returns. Reads fetch one row by id or every row.
 */
package com.calredex.playit.videoplayer.videoplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // The version passed here decides when onUpgrade runs. Raising DATABASE_VERSION wipes the
        // table.
        super(context, DbConstant.DATABASE_NAME, null, DbConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbConstant.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DbConstant.TABLE_NAME);
        onCreate(db);
    }

    //To insert data
    public long insertData(String name, long duration,int isDone) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbConstant.COLUMN_NAME, name);
        contentValues.put(DbConstant.COLUMN_DURATION, duration);
        // The isDone argument is stored in the percentage column.
        contentValues.put(DbConstant.COLUMN_PERCENTAGE,isDone);

        // insert row
        long id = database.insert(DbConstant.TABLE_NAME, null, contentValues);


        // close db connection
        database.close();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return id;

    }

    public void deleteNote(DbModel dbModel) {
    SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a "?" argument rather than joined into the SQL. Because id is the
        // primary key, at most one row is removed.
        db.delete(DbConstant.TABLE_NAME,DbConstant.COLUMN_ID + " = ?",
                new String[] { String.valueOf(dbModel.getId()) });
        db.close();
    }

    //Update data
    public int updateData(DbModel dbModel) {
        // All three data columns are overwritten from the model. The return value is the number of
        // rows matched by id: 0 or 1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DbConstant.COLUMN_NAME, dbModel.getName());
        values.put(DbConstant.COLUMN_DURATION, dbModel.getDuration());
        values.put(DbConstant.COLUMN_PERCENTAGE, dbModel.getPercentage());

        // updating row
        return db.update(DbConstant.TABLE_NAME, values, DbConstant.COLUMN_ID + " = ?",
                new String[]{String.valueOf(dbModel.getId())});
    }

    /**
     * Function to read data from db
     */
    public DbModel getSingleFileFromDb(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(DbConstant.TABLE_NAME,
                new String[]{DbConstant.COLUMN_ID,
                        DbConstant.COLUMN_NAME,
                        DbConstant.COLUMN_PERCENTAGE,
                        DbConstant.COLUMN_DURATION},
                DbConstant.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        DbModel dbModel = new DbModel();
        // Columns are found by name with getColumnIndex, so the query listing percentage before
        // duration does not matter.
        dbModel.setId(cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_ID)));
        dbModel.setName(cursor.getString(cursor.getColumnIndex(DbConstant.COLUMN_NAME)));
        dbModel.setDuration(cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_DURATION)));
        dbModel.setPercentage(cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_PERCENTAGE)));
        cursor.close();
        return dbModel;
    }

    //function to fetch data
    public ArrayList<DbModel> getAllDurationFiles() {
        ArrayList<DbModel> dbModels = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + DbConstant.TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DbModel dbModel = new DbModel();
                dbModel.setId(cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_ID)));
                dbModel.setName(cursor.getString(cursor.getColumnIndex(DbConstant.COLUMN_NAME)));
                // This reads the duration with getLong, matching the long value that insertData
                // stores.
                dbModel.setDuration(cursor.getLong(cursor.getColumnIndex(DbConstant.COLUMN_DURATION)));
                dbModel.setPercentage(cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_PERCENTAGE)));
                dbModels.add(dbModel);
            } while (cursor.moveToNext());
        }

        // return duration list
        cursor.close();
        // The list is fully built before the database closes, so callers get detached DbModel
        // objects. An empty table yields an empty list.
        db.close();
        return dbModels;
    }

}
