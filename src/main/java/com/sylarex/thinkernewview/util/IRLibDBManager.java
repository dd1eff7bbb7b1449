/*
 * Looks up infrared remote code data in a SQLite database opened through a private
 * SQLiteOpenHelper, after the constructor has run LibRcCodeUtil.copyLibFiles. Each query method
 * opens a readable database, runs one parameterized query, copies the first matching row (or every
 * row for brands) into a result, then closes the cursor and the database. When nothing matches,
 * the int lookups return -1 and the object lookups return a fresh data object with its fields at
 * their defaults. The p tables are read in two directions: p15000 and p3000 map id to pid, while
 * p38, p12 and p64 map pid to id.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IRLibDBManager {

    /**
     * Table names used by the queries below. They must match tables that already exist in the
     * database file, because the helper creates none.
     */
    public static final String TABLE_MODEL = "model";
    public static final String TABLE_FORMATS = "formats";
    public static final String TABLE_BRAND = "brands";

    public static final String TABLE_P64 = "p64";
    public static final String TABLE_P12 = "p12";
    public static final String TABLE_P38 = "p38";
    public static final String TABLE_P15000 = "p15000";
    public static final String TABLE_P3000 = "p3000";

    private DatabaseHelper mDbHelper;

    public IRLibDBManager(Context context) {
        // copyLibFiles runs before the helper exists. SQLiteOpenHelper opens its file lazily on
        // the first getReadableDatabase call, so whatever copyLibFiles prepares is in place before
        // the first read.
        LibRcCodeUtil.copyLibFiles(context);
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Hands the helper's database straight to the caller; the query methods in this class close
     * the database they obtain at the end of each call.
     */
    public SQLiteDatabase getReadableDatabase() {
        return mDbHelper.getReadableDatabase();
    }

    /**
     * Returns one entry per brands row for device_id, in the order the cursor yields them, with
     * model_list kept as a raw string. An unknown device_id gives an empty list, not null.
     */
    public List<IRLibBrandData> getAllBrand(int device_id) {
        List<IRLibBrandData> list = new ArrayList<IRLibBrandData>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BRAND, new String[] {
                "brandname", "model_list"
        }, "device_id=?", new String[] {
                String.valueOf(device_id)
        }, null, null, null);
        while (cursor.moveToNext()) {
            IRLibBrandData data = new IRLibBrandData();
            data.brandName = cursor.getString(cursor.getColumnIndex("brandname"));
            data.modeList = cursor.getString(cursor.getColumnIndex("model_list"));
            list.add(data);
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Returns the pid of the first p15000 row whose id matches, or -1 if there is none. Locale.US
     * keeps the formatted digits ASCII whatever the device locale, so the bound value can match
     * the stored number.
     */
    public int getP15000Index(int id) {
        int index = -1;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_P15000, new String[] {
                "pid"
        }, "id=?", new String[] {
                String.format(Locale.US, "%d", id)
        }, null, null, null);
        if (cursor.moveToNext()) {
            index = cursor.getInt(cursor.getColumnIndex("pid"));
        }

        cursor.close();
        db.close();

        return index;
    }

    /**
     * Same lookup against p3000: id in, pid out, -1 when absent.
     */
    public int getP3000Index(int id) {
        int index = -1;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_P3000, new String[] {
                "pid"
        }, "id=?", new String[] {
                String.format(Locale.US, "%d", id)
        }, null, null, null);
        if (cursor.moveToNext()) {
            index = cursor.getInt(cursor.getColumnIndex("pid"));
        }

        cursor.close();
        db.close();

        return index;
    }

    /**
     * Reverse direction from the p15000 and p3000 lookups: pid in, id out from p38, -1 when
     * absent.
     */
    public int getP38Index(int pid) {
        int index = -1;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_P38, new String[] {
                "id"
        }, "pid=?", new String[] {
                String.format(Locale.US, "%d", pid)
        }, null, null, null);
        if (cursor.moveToNext()) {
            index = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        db.close();

        return index;
    }

    /**
     * Same pid-to-id lookup on p12.
     */
    public int getP12Index(int pid) {
        int index = -1;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_P12, new String[] {
                "id"
        }, "pid=?", new String[] {
                String.format(Locale.US, "%d", pid)
        }, null, null, null);
        if (cursor.moveToNext()) {
            index = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        db.close();

        return index;
    }

    /**
     * Same pid-to-id lookup on p64.
     */
    public int getP64Index(int pid) {
        int index = -1;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(TABLE_P64, new String[] {
                "id"
        }, "pid=?", new String[] {
                String.format(Locale.US, "%d", pid)
        }, null, null, null);
        if (cursor.moveToNext()) {
            index = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        db.close();

        return index;
    }

    /**
     * Matches on both m_code and device_id and reads only the first row. m_format_id and m_keyfile
     * are read as text and parsed with Integer.valueOf, so a NULL or non-numeric value throws
     * NumberFormatException; with no row, data keeps its defaults.
     */
    public ModelTableData getFormatId(String str, int device_id) {
        ModelTableData data = new ModelTableData();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MODEL, new String[] {
                "m_format_id,m_keyfile,m_key_squency,m_search_string"
        }, "m_code=? and device_id=?", new String[] {
                str, String.valueOf(device_id)
        }, null, null, null);
        if (cursor.moveToNext()) {
            String m_format_id = cursor.getString(cursor.getColumnIndex("m_format_id"));
            String m_keyfile = cursor.getString(cursor.getColumnIndex("m_keyfile"));
            data.m_format_id = Integer.valueOf(m_format_id);
            data.m_key_sequence = cursor.getInt(cursor.getColumnIndex("m_key_squency"));
            data.m_keyfile = Integer.valueOf(m_keyfile);
        }

        cursor.close();
        db.close();

        return data;
    }

    /**
     * Reads format_string and c3rv for the fid and device_id pair, storing c3rv in the crv3 field;
     * with no match, both fields keep their defaults.
     */
    public FormatsTableData getFormatString(int fid, int device_id) {
        FormatsTableData data = new FormatsTableData();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_FORMATS, new String[] {
                "format_string,c3rv"
        }, "fid=? and device_id=?", new String[] {
                String.format(Locale.US, "%d", fid), String.valueOf(device_id)
        }, null, null, null);
        if (cursor.moveToNext()) {
            data.format_string = cursor.getString(cursor.getColumnIndex("format_string"));
            data.crv3 = cursor.getString(cursor.getColumnIndex("c3rv"));
        }

        cursor.close();
        db.close();

        return data;
    }

    /**
     * onCreate is empty, so this helper never builds tables, and every query relies on them
     * already existing in the database file. onUpgrade only delegates to that empty onCreate.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DB_FILE = "irlib_20181213.db";
        private static final int DB_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DB_FILE, null, DB_VERSION);
            Log.e("IRLibDBManager", " DB_FILE:"+ DB_FILE);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

}
