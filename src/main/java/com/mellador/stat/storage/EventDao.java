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
		// This does not reuse the instance: every call builds a new EventDao, so the static field
		// only holds the latest one.
		instance = new EventDao(context);
		return instance;
	}

	// 查询
	public ArrayList<Event> queryEvents() {
		// The name of the calling method is passed to the helper as a tag, and the same tag is
		// passed again when the database is closed.
		SQLiteDatabase db = dbHelper.openDatabase(Thread.currentThread().getStackTrace()[2].getMethodName());
		Cursor c = db.rawQuery("select * from T_Event", null);
		ArrayList<Event> list = new ArrayList<Event>();
		Gson gson = new Gson();
		while (c.moveToNext()) {
			Event event = null;
			try {
				int id = c.getInt(0);
				String json = c.getString(1);
				// A row whose JSON fails to parse is skipped and stays in the table. A null result
				// makes event.id throw, so that row is skipped as well.
				event = gson.fromJson(json, Event.class);
				event.id = id;
			} catch (Exception e) {
			} finally {
				if (event != null) {
					list.add(event);
				}
			}
		}
		c.close();
		dbHelper.closeDatabase(db, Thread.currentThread().getStackTrace()[2].getMethodName());
		return list;
	}

	// 计数
	public int countEvents() {
		SQLiteDatabase db = dbHelper.openDatabase(Thread.currentThread().getStackTrace()[2].getMethodName());
		// count(1) always returns exactly one row, so the loop runs once and leaves 0 only if
		// getInt throws.
		Cursor c = db.rawQuery("select count(1) as c from T_Event", null);
		int count = 0;
		while (c.moveToNext()) {
			try {
				int temp = c.getInt(0);
				count = temp;
			} catch (Exception e) {

			}
		}
		c.close();
		dbHelper.closeDatabase(db, Thread.currentThread().getStackTrace()[2].getMethodName());
		return count;
	}
}
