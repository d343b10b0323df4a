/*
 * Shared access point for event storage: getInstance keeps one EventStore with a DatabaseHelper
 * and an EventSender, init creates the T_Event table that EventDao reads, saving goes through
 * EventSender and reading through EventDao.
 */
package com.mellador.stat.storage;

import android.content.Context;

import com.mellador.stat.core.data.bean.Event;

import java.util.ArrayList;

/**
 * 事件存储
 *
 */

public class EventStore {
    private static EventStore instance;
    private static EventDao eventDao;
    private static EventSender eventSender;
    private static DatabaseHelper dbHelper;

    private static Context appContext;

    public synchronized static EventStore getInstance(Context context) {
        // Each call replaces the stored context and EventDao, while the helper and sender are
        // created once, with the first call's context.
        appContext = context;
        eventDao = EventDao.getInstance(appContext);
        if (instance == null) {
            instance = new EventStore();
            dbHelper = DatabaseHelper.getInstance(appContext);
            eventSender = EventSender.getInstance(appContext);
        }
        return instance;
    }

    // 得到事件缓存 dao
    public EventDao getEventDao() {
        return eventDao;
    }

    // 得到事件发送器
    public EventSender getEventSender() {
        return eventSender;
    }

    // 关闭数据库
    public void close() {
        dbHelper.close();
    }

    // 初始化
    public void init() {
        createTable();
    }

    // 建表
    private void createTable() {
        String sql = "create table if not exists T_Event(_id integer primary key autoincrement,event_str text)";
        boolean ret = dbHelper.execSql(sql);
        // A failed create is only printed; init does not report it.
        if (!ret) {
            System.out.println("create table T_Event failure!");
        }
    }

    // 保存多个事件
    public boolean saveEvents(ArrayList<?> events) {
        return eventSender.saveEvents(events);
    }

    // 保存单个事件
    public boolean saveEvent(Event event) {
        return eventSender.saveEvent(event);
    }
}
