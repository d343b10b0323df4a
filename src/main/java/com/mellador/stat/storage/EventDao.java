/*
 * Reads the cached events table T_Event: queryEvents parses each row's JSON text into an Event and
 * copies the row id onto it, and countEvents returns the row count. Each call opens the database
 * through DatabaseHelper, passing a method name taken from the stack trace, and closes it before
 * returning.
 */
package com.mellador.stat.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.mellador.stat.core.data.bean.Event;

import java.util.ArrayList;

/**
 * 事件读取
 *
 */
public class EventDao {
	private static EventDao instance;
	private DatabaseHelper dbHelper = null;

	private static boolean initialized = false;

	protected EventDao(Context context) {
		dbHelper = DatabaseHelper.getHelper(context);
	}

	public synchronized static EventDao getInstance(Context context) {
		// Every call builds a new EventDao; the static field holds only the latest one.
		instance = new EventDao(context);
		return instance;
	}

	// 查询
	public ArrayList<Event> queryEvents() {
		SQLiteDatabase db = dbHelper.openDatabase(Thread.currentThread().getStackTrace()[2].getMethodName());
		Cursor cursor = db.rawQuery("select * from T_Event", null);
		ArrayList<Event> list = new ArrayList<Event>();
		Gson gson = new Gson();
		while (cursor.moveToNext()) {
			Event event = null;
			// Column 0 is the _id and column 1 the JSON text; rows that fail to parse are left out
			// of the list.
			try {
				int id = cursor.getInt(0);
				String json = cursor.getString(1);
				event = gson.fromJson(json, Event.class);
				event.id = id;
			} catch (Exception e) {
			} finally {
				if (event != null) {
					list.add(event);
				}
			}
		}
		cursor.close();
		dbHelper.closeDatabase(db, Thread.currentThread().getStackTrace()[2].getMethodName());
		return list;
	}

	// 计数
	public int countEvents() {
		SQLiteDatabase db = dbHelper.openDatabase(Thread.currentThread().getStackTrace()[2].getMethodName());
		Cursor cursor = db.rawQuery("select count(1) as c from T_Event", null);
		int count = 0;
		while (cursor.moveToNext()) {
			try {
				count = cursor.getInt(0);
			} catch (Exception e) {

			}
		}
		cursor.close();
		dbHelper.closeDatabase(db, Thread.currentThread().getStackTrace()[2].getMethodName());
		return count;
	}
}
