/*
 * Opens and closes the shared, counted DatabaseHelper connection around each call. saveEvents
 * inserts every given object in one transaction, so either all rows are stored or none are.
 * removeEvents deletes rows by Event.id one at a time without a transaction.
 */
package com.mellador.stat.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.mellador.stat.core.data.bean.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes events into T_Event, one JSON string a row, and removes sent rows by id.
 */
public class EventSender {
    private static EventSender instance;
    private final DatabaseHelper dbHelper;
    private final Gson gson = new Gson();

    private EventSender(Context context) {
        dbHelper = DatabaseHelper.getHelper(context);
    }

    public static synchronized EventSender getInstance(Context context) {
        if (instance == null) {
            instance = new EventSender(context);
        }
        return instance;
    }

    public boolean saveEvent(Event event) {
        // Wraps the single event in a list so it goes through the same transactional path as a
        // batch.
        return saveEvents(new ArrayList<>(Collections.singletonList(event)));
    }

    public boolean saveEvents(ArrayList<?> events) {
        SQLiteDatabase db = dbHelper.openDatabase("saveEvents");
        db.beginTransaction();
        try {
            for (Object event : events) {
                ContentValues values = new ContentValues();
                // Gson skips the transient id, so the stored JSON never contains the row id.
                values.put("event_str", gson.toJson(event));
                // insert returns -1 on failure. Returning before setTransactionSuccessful makes
                // endTransaction roll back the rows this batch already inserted.
                if (db.insert("T_Event", null, values) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            // Ends the transaction before releasing the connection, whether the method returned
            // normally, returned early or threw.
            db.endTransaction();
            dbHelper.closeDatabase(db, "saveEvents");
        }
    }

    public boolean removeEvents(List<Event> events) {
        SQLiteDatabase db = dbHelper.openDatabase("removeEvents");
        try {
            for (Event event : events) {
                // Only id is used. The count of deleted rows is not checked, so the method returns
                // true even when no row matched.
                db.delete("T_Event", "_id = ?", new String[]{String.valueOf(event.id)});
            }
            return true;
        } finally {
            dbHelper.closeDatabase(db, "removeEvents");
        }
    }
}
