/*
 * Stores liked images in a local SQLite table and reads them back as ModelImage objects. The
 * constructor opens one database handle and keeps it in a static field, so every later instance
 * reuses it and all methods run against it. Rows are added, looked up and deleted by image id, and
 * they are listed newest first by their autoincrement key.
 */
package com.vellaza.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vellaza.model.ModelImage;

import java.util.ArrayList;

public class DataBaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "app_db";

    private static final String TABLE_LIKED_IMAGES = "liked_images";
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE_ID = "image_id";
    private static final String KEY_IMAGE_SMALL = "image_small";
    private static final String KEY_IMAGE_MEDIUM = "image_medium";
    private static final String KEY_IMAGE_LARGE = "image_large";
    private static final String KEY_IMAGE_ORIGINAL = "image_original";

    /**
     * Static and opened once, so later instances created with another Context still use the first
     * handle.
     */
    private static SQLiteDatabase db;

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (db == null) {
            // Opening the database here runs onCreate or onUpgrade when needed.
            db = getReadableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE1 = "CREATE TABLE " + TABLE_LIKED_IMAGES + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                KEY_IMAGE_ID + " INTEGER , " +
                KEY_IMAGE_SMALL + " TEXT , " +
                KEY_IMAGE_MEDIUM + " TEXT , " +
                KEY_IMAGE_LARGE + " TEXT , " +
                KEY_IMAGE_ORIGINAL + " TEXT " +
                ")";

        db.execSQL(CREATE_TABLE1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table, so every liked row is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKED_IMAGES);
        onCreate(db);
    }

    public void addToLiked(ModelImage image) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_ID, image.id);
        values.put(KEY_IMAGE_SMALL, image.imagePathSmall);
        values.put(KEY_IMAGE_MEDIUM, image.imagePathMedium);
        values.put(KEY_IMAGE_LARGE, image.imageLarge);
        values.put(KEY_IMAGE_ORIGINAL, image.imageOriginal);
        // Returns the new row id, or -1 if the insert fails. The value is only logged.
        long res = db.insertWithOnConflict(TABLE_LIKED_IMAGES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d("myInsertId", "" + res);
    }

    public boolean checkIsLikedInDb(String imageId) {
        // A null id never matches a stored row
        if (imageId == null) {
            return false;
        }
        String selectQuery = "Select * from " + TABLE_LIKED_IMAGES + " where " + KEY_IMAGE_ID + " = ?";
        // Any number of matching rows counts as liked.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{imageId});
        int count = cursor.getCount();
        // The cursor is closed on both branches.
        if (count <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public void deleteLiked(String id) {
        // Deletes every row with this image id. A null id becomes the text "null".
        db.delete(TABLE_LIKED_IMAGES, KEY_IMAGE_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<ModelImage> getAllLiked() {
        ArrayList<ModelImage> list = new ArrayList<>();

        // Highest key first, so the most recently inserted like comes first.
        String selectQuery = "SELECT  * FROM " + TABLE_LIKED_IMAGES + " ORDER BY " + KEY_ID + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so their order in the table does not matter.
                String imageId = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ID));
                String imagePathSmall = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_SMALL));
                String imagePathMedium = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_MEDIUM));
                String imagePathOriginal = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ORIGINAL));
                String imagePathLarge = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_LARGE));

                // The constructor takes small, medium, large, then original. Large and original
                // are read in the other order above but are passed in the right places here.
                list.add(new ModelImage(imageId, imagePathSmall, imagePathMedium, imagePathLarge, imagePathOriginal));

            } while (cursor.moveToNext());
        }
        // An empty table gives an empty list.
        cursor.close();
        return list;
    }
}
