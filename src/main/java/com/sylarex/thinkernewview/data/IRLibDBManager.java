/*
 * Reads infrared code library data from an SQLite database: brands per device, model rows by code
 * or format id, format strings and match patterns, and id/pid lookups in the p-tables. The
 * constructor copies the library files and then builds an SQLiteOpenHelper whose onCreate and
 * onUpgrade create nothing, so every table the queries use must already exist in the database
 * file. Each query method gets a readable database from the one shared helper, reads its cursor,
 * and closes both the cursor and the database before returning. Lookups with no matching row
 * return -1, null, an empty list or an object left with its defaults.
 */
package com.sylarex.thinkernewview.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.thinkernewview.util.FormatsTableData;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ModelTableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IRLibDBManager {

    /**
     * Table names handed to SQLiteDatabase.query; they are public, so they can also be used with
     * the database returned by getReadableDatabase.
     */
    public static final String TABLE_BRAND = "brands";
    public static final String TABLE_MODEL = "model";
    public static final String TABLE_FORMATS = "formats";
    public static final String TABLE_P15000 = "p15000";
    public static final String TABLE_P3000 = "p3000";
    public static final String TABLE_P38 = "p38";
    public static final String TABLE_P64 = "p64";
    public static final String TABLE_P12 = "p12";

    /**
     * One helper shared by every query method; each method closes the database it gets from it,
     * and the next getReadableDatabase call on the helper opens it again.
     */
    private DatabaseHelper mDbHelper;

    public IRLibDBManager(Context context) {
        // Runs before the helper is constructed, so the library files are written before any query
        // can open the database.
        LibRcCodeUtil.copyLibFiles(context);
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Unlike the query methods, this leaves the returned database open; the helper hands out one
     * shared database, so any query method here closes it again when it finishes.
     */
    public SQLiteDatabase getReadableDatabase() {
        return mDbHelper.getReadableDatabase();
    }

    /**
     * Reads every brand row for the device in query order; returns an empty list, never null, when
     * the device has none.
     */
    public List<IRLibBrandData> getAllBrand(int deviceId) {
        List<IRLibBrandData> irLibBrands = new ArrayList<>();
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor brandCursor = irDB.query(IRLibDBManager.TABLE_BRAND, new String[] {
                "brandname", "ebrandname", "model_list"
        }, "device_id=?", new String[] {
                String.valueOf(deviceId)
        }, null, null, null);
        while (brandCursor.moveToNext()) {
            IRLibBrandData brandData = new IRLibBrandData();
            brandData.brandName = brandCursor
                    .getString(brandCursor.getColumnIndex("brandname"));
            brandData.brandEName = brandCursor
                    .getString(brandCursor.getColumnIndex("ebrandname"));
            brandData.modeList = brandCursor
                    .getString(brandCursor.getColumnIndex("model_list"));
            irLibBrands.add(brandData);
        }
        brandCursor.close();
        // Closes the helper's shared database; the next query reopens it through the helper.
        irDB.close();
        return irLibBrands;
    }

    /**
     * Maps an id in the p15000 table to its pid; only the first matching row is read, and -1 comes
     * back when no row has that id.
     */
    public int getP15000Index(int formatGot) {
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        // Locale.US keeps the bound argument in ASCII digits whatever the device locale is, e.g.
        // 42 is bound as "42".
        Cursor P15000Cursor = irDB.query(IRLibDBManager.TABLE_P15000, new String[] {
                        "pid"},
                "id=?", new String[] {
                        String.format(Locale.US, "%d", formatGot)
                }, null, null, null);
        int id = -1;
        if (P15000Cursor.moveToNext()) {
            id = P15000Cursor.getInt(P15000Cursor.getColumnIndex("pid"));
        }
        P15000Cursor.close();
        irDB.close();
        return id;
    }

    /**
     * Same lookup as getP15000Index, on the p3000 table: id in, pid out, -1 when absent.
     */
    public int getP3000Index(int formatGot) {
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor P15000Cursor = irDB.query(IRLibDBManager.TABLE_P3000, new String[] {
                        "pid"},
                "id=?", new String[] {
                        String.format(Locale.US, "%d", formatGot)
                }, null, null, null);
        int id = -1;
        if (P15000Cursor.moveToNext()) {
            id = P15000Cursor.getInt(P15000Cursor.getColumnIndex("pid"));
        }
        P15000Cursor.close();
        irDB.close();
        return id;
    }

    /**
     * Runs the other way from the p15000 and p3000 lookups: it finds the first row whose pid
     * equals formatId and returns its id, or -1.
     */
    public int getP38Index(int formatId) {
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor P15000Cursor = irDB.query(IRLibDBManager.TABLE_P38, new String[] {
                        "id"},
                "pid=?", new String[] {
                        String.format(Locale.US, "%d", formatId)
                }, null, null, null);
        int id = -1;
        if (P15000Cursor.moveToNext()) {
            id = P15000Cursor.getInt(P15000Cursor.getColumnIndex("id"));
        }
        P15000Cursor.close();
        irDB.close();
        return id;
    }

    /**
     * Same pid-to-id lookup as getP38Index, on the p64 table.
     */
    public int getP64Index(int formatId) {
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor P64Cursor = irDB.query(IRLibDBManager.TABLE_P64, new String[] {
                        "id"},
                "pid=?", new String[] {
                        String.format(Locale.US, "%d", formatId)
                }, null, null, null);
        int id = -1;
        if (P64Cursor.moveToNext()) {
            id = P64Cursor.getInt(P64Cursor.getColumnIndex("id"));
        }
        P64Cursor.close();
        irDB.close();
        return id;
    }

    /**
     * Same pid-to-id lookup as getP38Index, on the p12 table.
     */
    public int getP12Index(int formatId) {
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor P12Cursor = irDB.query(IRLibDBManager.TABLE_P12, new String[] {
                        "id"},
                "pid=?", new String[] {
                        String.format(Locale.US, "%d", formatId)
                }, null, null, null);
        int id = -1;
        if (P12Cursor.moveToNext()) {
            id = P12Cursor.getInt(P12Cursor.getColumnIndex("id"));
        }
        P12Cursor.close();
        irDB.close();
        return id;
    }

    /**
     * Reads the first model row with this code and device; with no such row, the returned object
     * keeps whatever defaults ModelTableData gives its fields.
     */
    public ModelTableData getFormatId(String code, int deviceId) {
        ModelTableData data = new ModelTableData();
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        // The column list is one comma-joined string; query puts it into the SELECT list as
        // written, so four columns are selected.
        Cursor indexCursor = irDB.query(IRLibDBManager.TABLE_MODEL, new String[] {
                        "m_search_string,m_format_id,m_keyfile,m_key_squency"},
                "m_code=? and device_id=?", new String[] {
                        code, String.valueOf(deviceId)
                }, null, null, null);
        if (indexCursor.moveToNext()) {
            // m_format_id and m_keyfile are read as text and parsed, so a stored "012" yields 12;
            // text that is not a number throws NumberFormatException.
            data.m_format_id = Integer.valueOf(indexCursor.getString(indexCursor
                    .getColumnIndex("m_format_id")));
            data.m_key_sequence = indexCursor.getInt(indexCursor
                    .getColumnIndex("m_key_squency"));
            data.m_keyfile = Integer.valueOf(indexCursor.getString(indexCursor
                    .getColumnIndex("m_keyfile")));
        }
        indexCursor.close();
        irDB.close();
        return data;
    }

    /**
     * Finds the key file and key sequence for a format id on a device; the id is matched as text,
     * so how it is written must match the stored value for that device.
     */
    public ModelTableData getKeyfile(String formatId, int deviceId) {
        ModelTableData data = new ModelTableData();
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        String id = formatId;
        // For any device other than 1 the id is zero-padded to three digits, e.g. "7" becomes
        // "007" and "1234" stays "1234"; device 1 uses formatId unchanged. When padding, formatId
        // must be a decimal integer or Integer.valueOf throws.
        if (deviceId != 1) {
            id = String.format(Locale.US, "%03d", Integer.valueOf(formatId));
        }
        Cursor keyFileCursor = irDB.query(IRLibDBManager.TABLE_MODEL, new String[] {
                        "m_keyfile,m_key_squency"},
                "m_format_id=? and device_id=?", new String[] {
                        id, String.valueOf(deviceId)
                }, null, null, null);
        if (keyFileCursor.moveToNext()) {
            data.m_key_sequence = keyFileCursor.getInt(keyFileCursor
                    .getColumnIndex("m_key_squency"));
            data.m_keyfile = Integer.valueOf(keyFileCursor.getString(keyFileCursor
                    .getColumnIndex("m_keyfile")));
        }
        keyFileCursor.close();
        irDB.close();
        return data;
    }

    /**
     * Reads the first formats row for this fid and device; the c3rv column goes into the crv3
     * field. With no row, the returned object keeps its defaults.
     */
    public FormatsTableData getFormatString(int f_id, int deviceId) {
        FormatsTableData data = new FormatsTableData();
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor formatCursor = irDB.query(IRLibDBManager.TABLE_FORMATS, new String[] {
                        "format_string,c3rv"},
                "fid=? and device_id=?", new String[] {
                        String.format(Locale.US, "%d", f_id), String.valueOf(deviceId)
                }, null, null, null);
        if (formatCursor.moveToNext()) {
            data.format_string = formatCursor.getString(formatCursor
                    .getColumnIndex("format_string"));
            data.crv3 = formatCursor.getString(formatCursor.getColumnIndex("c3rv"));
        }
        formatCursor.close();
        irDB.close();
        return data;
    }

    /**
     * Builds one IntelligentMatchBeen for each formats row of the device that has a non-empty
     * matchs value; the result is an empty list when none qualify.
     */
    public ArrayList<IntelligentMatchBeen> getAllMatchs(int deviceId) {
        ArrayList<IntelligentMatchBeen> allMatchs = new ArrayList<>();
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor formatCursor = irDB.query(IRLibDBManager.TABLE_FORMATS, new String[] {
                "fid","matchs","format_name", "format_string", "c3rv"}, "device_id=?", new String[] {
                String.valueOf(deviceId)
        }, null, null, null);
        while (formatCursor.moveToNext()) {
            String match = formatCursor.getString(formatCursor
                    .getColumnIndex("matchs"));
            // TextUtils.isEmpty treats null and "" alike, so rows with either are skipped.
            if (TextUtils.isEmpty(match)) continue;
            IntelligentMatchBeen matchBeen = new IntelligentMatchBeen();
            matchBeen.setMatch(match);
            // fid is read as an integer and turned into decimal text, e.g. 105 becomes "105".
            matchBeen.setFid(""+formatCursor.getInt(formatCursor
                    .getColumnIndex("fid")));
            matchBeen.setFormatName(formatCursor.getString(formatCursor
                    .getColumnIndex("format_name")));
            matchBeen.setFormatString(formatCursor.getString(formatCursor.getColumnIndex("format_string")));
            matchBeen.setC3rv(formatCursor.getString(formatCursor.getColumnIndex("c3rv")));
            allMatchs.add(matchBeen);
        }
        formatCursor.close();
        irDB.close();
        return allMatchs;
    }

    /**
     * Returns the format_name of the first row matching f_id and the device, or null when none
     * matches.
     */
    public String getFormatName(int deviceId, String f_id) {
        FormatsTableData data = new FormatsTableData();
        SQLiteDatabase irDB = mDbHelper.getReadableDatabase();
        Cursor formatCursor = irDB.query(IRLibDBManager.TABLE_FORMATS, new String[] {

                        "format_name"},
                "fid=? and device_id=?", new String[] {
                        f_id, String.valueOf(deviceId)
                }, null, null, null);
        String irName = null;
        if (formatCursor.moveToNext()) {
            irName = formatCursor.getString(formatCursor.getColumnIndex("format_name"));
        }

        formatCursor.close();
        irDB.close();
        return irName;
    }

    /**
     * Opens the database file named by DB_FILE in the app's database directory; onCreate creates
     * no tables, so every queried table must already be in that file.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DB_FILE = "irlib_20181213.db";
        private static final int DB_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DB_FILE, null, DB_VERSION);

            Log.e("IRLibDBManager", " data_DB_FILE:" + DB_FILE);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Only calls the empty onCreate, so a version change leaves the existing tables and rows
         * as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
