/*
 * One shared helper for stat.db at version 1, built from the application context. openDatabase and
 * closeDatabase keep a reference count under the instance lock: the first open gets the writable
 * database, later opens reuse it, and the last close closes it. Every open must be paired with a
 * close, as execSql does in finally.
 */
package com.mellador.stat.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stats database. Opens are counted, so the database closes when the last user (named by tag)
 * closes it. T_Event is created by EventStore.init.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseHelper(Context context) {
        super(context, "stat.db", null, 1);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the same singleton as getHelper.
     */
    public static DatabaseHelper getInstance(Context context) {
        return getHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase(String tag) {
        // The count goes from 0 to 1 on the first open. For example, two opens and one close leave
        // it at 1 with the database still open.
        if (openCount++ == 0) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase(SQLiteDatabase db, String tag) {
        // Extra closes at count 0 are ignored, so the count never goes negative; the tag is not
        // used.
        if (openCount > 0 && --openCount == 0) {
            db.close();
        }
    }

    public boolean execSql(String sql) {
        SQLiteDatabase db = openDatabase("execSql");
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            closeDatabase(db, "execSql");
        }
    }
}
