/*
 * Keeps a police station table that ships as an app asset, copies it once into the app's files
 * directory, and answers list queries against that copy. prepareDatabase checks whether the copy
 * exists and copies the asset only if it does not. Each query method opens the copy read-only,
 * reads every cursor row into a new list, and closes the cursor and the database before returning.
 * The query methods open the file directly rather than through the helper's own open methods. The
 * district and division lists begin with a placeholder entry, which the filtered getAllData reads
 * as "no filter".
 */
package com.galvabex.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvabex.lib.GalvaBexLib;
import com.galvabex.lib.PoliceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class PoliceDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "galvabex.sqlite";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "Sheet1";
    private static final String COL_PSNAME = "psname";
    private static final String COL_NUMBER = "number";
    private static final String COL_DISTRICT = "district";
    private static final String COL_SUBDIVISION = "subdivision";
    private static final String COL_MAP_URL = "map";
    private static final String TAG = "PoliceDatabase";

    /**
     * Absolute path of the working copy under getFilesDir(); every query opens this exact path.
     */
    private String  pathToSaveDBFile;

    /**
     * GalvaBexLib.context must already be set when this runs, since both super and the path use
     * it.
     */
    PoliceDatabase() {
        super(GalvaBexLib.context, DATABASE_NAME, null, DATABASE_VERSION);
        pathToSaveDBFile = GalvaBexLib.context.getFilesDir().getAbsolutePath() + "/"
                + DATABASE_NAME;
    }

    /**
     * Copies only when no file exists at the path, so a copy that is already there is kept
     * unchanged, whatever its contents.
     */
    public void prepareDatabase() throws IOException {
        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d(TAG, "Database exists.");
        } else {
            Log.d(TAG, "Database not exists.");
            copyDataBase();
        }
    }

    private boolean checkDataBase() {
        boolean checkDB = false;
        try {
            File databaseFile = new File(pathToSaveDBFile);
            Log.d(TAG, "Path = " + databaseFile.getAbsolutePath());
            // Only the file's existence is tested; it is not opened, so any file present at the
            // path counts as ready.
            checkDB = databaseFile.exists();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
        return checkDB;
    }

    /**
     * Copies in 1024-byte chunks into a ".part" file beside the path, and renames it onto the path
     * only once the copy is complete, so a failed copy leaves nothing there. read returns -1 at
     * end of stream, which ends the loop.
     */
    private void copyDataBase() throws IOException {
        File partFile = new File(pathToSaveDBFile + ".part");
        OutputStream out = new FileOutputStream(partFile);

        byte[] buffer = new byte[1024];
        int length;

        // The asset has the same name as the working copy it becomes.
        InputStream in = GalvaBexLib.context.getAssets().open(DATABASE_NAME);
        while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);

        in.close();
        out.flush();
        out.close();
        if (!partFile.renameTo(new File(pathToSaveDBFile))) {
            throw new IOException("Could not rename " + partFile + " to " + pathToSaveDBFile);
        }
    }

    /**
     * Left empty because the schema and rows come from the copied asset, not from SQL run through
     * the helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    List<PoliceInfo> getAllData() {
        List<PoliceInfo> list = new ArrayList<>();
        // Opened on every call and closed before returning, so no handle is kept between calls.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);
        // Null columns select the whole row, and indexes 0 to 4 are read as name, number,
        // district, division and map URL, so they depend on the table's column order.
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String phoneNo = cursor.getString(1);
            String district = cursor.getString(2);
            String division = cursor.getString(3);
            String url = cursor.getString(4);
            PoliceInfo policeInfo = new PoliceInfoImpl(name, phoneNo, district, division, url);
            list.add(policeInfo);
        }
        cursor.close();
        database.close();
        return list;
    }

    List<String> getDistrictList() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);
        // distinct=true returns each district once; with no ORDER BY, the order is whatever SQLite
        // returns.
        Cursor cursor = database.query(true, TABLE_NAME, new String[]{COL_DISTRICT}, null, null, null, null, null, null);
        // Added before the rows so it is always entry 0; the filtered getAllData turns this text
        // back into an empty filter.
        list.add("Select District");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        return list;
    }

    List<String> getDivisionList(String district) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);
        // No % wildcards are added here, so the whole district text must match, though SQLite's
        // LIKE ignores ASCII case by default.
        Cursor cursor = database.query(true, TABLE_NAME, new String[]{COL_SUBDIVISION}, COL_DISTRICT + " like ?",
                new String[] {district + ""}, null, null, null, null);
        // Placeholder at entry 0, mapped to an empty filter by the filtered getAllData.
        list.add("Select Division");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        return list;
    }

    List<PoliceInfo> getAllData(String district, String division) {
        // A null argument throws NullPointerException here. Example: district "Select District"
        // with division "East" becomes "" and "East", so the query below uses "%%" and "%East%",
        // which matches every row with a non-null district whose subdivision contains East.
        district = district.equals("Select District") ? "" : district;
        division = division.equals("Select Division") ? "" : division;

        List<PoliceInfo> list = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);
        // Both columns are matched as substrings, so a partial name such as "Ea" also matches
        // East.
        Cursor cursor = database.query(TABLE_NAME, null, COL_DISTRICT + " like ? AND " + COL_SUBDIVISION +
                " like ?", new String[]{'%' + district + '%', '%' + division + '%'}, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String phoneNo = cursor.getString(1);
            String dist = cursor.getString(2);
            String divi = cursor.getString(3);
            String url = cursor.getString(4);
            PoliceInfo police = new PoliceInfoImpl(name, phoneNo, dist, divi, url);
            list.add(police);
        }
        cursor.close();
        database.close();
        return list;
    }

}
