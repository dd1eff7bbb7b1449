package com.sylarex.thinkernewview.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads one key file of the IR library (ir_<n>.db, tv_<nnn>.db, ...) in the app's database
 * folder. Its table "code" holds the codes (comma-separated hex) in key order.
 */
public class IRLibRCDBManager {
    private final String path;

    public IRLibRCDBManager(Context context, String fileName) {
        path = context.getDatabasePath(fileName).getPath();
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * The code at row position index (from 0), or null when there is none.
     */
    public String getIRLibKeyCode(int index) {
        if (index < 0) {
            return null;
        }
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery("SELECT code FROM code ORDER BY id LIMIT 1 OFFSET ?", new String[]{String.valueOf(index)});
        String code = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return code;
    }

    /**
     * False also when the file is missing or no database (a broken download).
     */
    public boolean isTableExist(String table) {
        try {
            SQLiteDatabase db = open();
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
            boolean exists = cursor.moveToNext();
            cursor.close();
            db.close();
            return exists;
        } catch (Exception e) {
            return false;
        }
    }
}
