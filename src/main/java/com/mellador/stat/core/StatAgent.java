/*
 * Builds Event objects from an event code and description and saves them to the EventStore, except
 * payment events, which are passed by reflection to StatSdk.iapEvent. init must run first: it sets
 * the context that isValid requires, creates the event table, and records a wall-clock base in
 * seconds together with the elapsed-realtime reading at that moment. Each event time is the base
 * plus the seconds elapsed since then, so later changes to the device clock do not move event
 * times.
 */
package com.mellador.stat.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mellador.stat.core.data.bean.Event;
import com.mellador.stat.storage.EventStore;
import com.mellador.stat.utils.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class StatAgent {
    private static Context appContext;
    /**
     * Seconds, from TimeUtils or the system clock; 0 means not yet set.
     */
    private static long baseTimeSec = 0;
    private static long baseElapsedMs = 0;

    protected static void init(Context context) {
        appContext = context;
        EventStore.getInstance(appContext).init();
        baseTimeSec = TimeUtils.getTimeMillis() / 1000;
        // Falls back to the system clock when TimeUtils returns 0.
        if (baseTimeSec == 0) {
            baseTimeSec = System.currentTimeMillis() / 1000;
        }
        baseElapsedMs = SystemClock.elapsedRealtime();
    }

    // 用户相关行为事件
    protected static void storeUserActionEvent(String eventCode, String eventDesc, LinkedHashMap<String, String> customFields) {
        // Events are dropped without notice when init has not run or when the code or description
        // is empty.
        if (isValid(eventCode, eventDesc)) {
            Event event = createEvent(EventType.userAction, eventCode, eventDesc, customFields);
            EventStore.getInstance(appContext).saveEvent(event);
        }
    }

    // 广告相关行为事件
    protected static void storeAdActionEvent(String eventCode, String eventDesc, LinkedHashMap<String, String> customFields) {
        if (isValid(eventCode, eventDesc)) {
            Event event = createEvent(EventType.adAction, eventCode, eventDesc, customFields);
            EventStore.getInstance(appContext).saveEvent(event);
        }
    }

    // iap 行为事件
    protected static void storeIapEvent(String eventCode, String eventDesc, LinkedHashMap<String, String> customFields) {
        if (isValid(eventCode, eventDesc)) {
            Event event = createEvent(EventType.inAppPay, eventCode, eventDesc, customFields);
            // 反射调用 StatSdk.iapEvent
            try {
                // The payment event is not saved here; if the reflective call fails, only the
                // stack trace is printed.
                Class statSdkClass = Class.forName("com.mellador.stat.StatSdk");
                Method iapMethod = statSdkClass.getDeclaredMethod("iapEvent", new Class[]{Event.class});
                iapMethod.setAccessible(true);
                iapMethod.invoke(null, event);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 验证事件
    private static boolean isValid(String eventCode, String eventDesc) {
        if (appContext == null) {
            return false;
        }
        if (!TextUtils.isEmpty(eventCode) && !TextUtils.isEmpty(eventDesc)) {
            return true;
        } else {
            return false;
        }
    }

    // 创建内部事件
    private static Event createEvent(EventType eventType, String eventCode, String eventDesc,
                                     LinkedHashMap<String, String> customFields) {
        if (baseTimeSec == 0) {
            baseTimeSec = System.currentTimeMillis() / 1000;
            baseElapsedMs = SystemClock.elapsedRealtime();
        }
        long diff = SystemClock.elapsedRealtime() - baseElapsedMs;
        // Example: a base of 1000 s and 2500 ms elapsed give 1000 + 2500 / 1000 = 1002, as integer
        // division drops the remaining 500 ms.
        long timeSec = baseTimeSec + diff / 1000;

        Event event = new Event(eventType, timeSec);
        event.act = eventCode;
        event.wds = eventDesc;

        if (customFields != null && customFields.size() > 0) {
            for (String key : customFields.keySet()) {
                try {
                    // getDeclaredField sees only fields declared on Event itself; keys without
                    // such a field are skipped.
                    Field field = event.getClass().getDeclaredField(key);
                    field.set(event, customFields.get(key));
                } catch (NoSuchFieldException e) {

                } catch (IllegalAccessException e) {

                }
            }
        }

        return event;
    }

    public static void onEvent(String eventCode, String eventDesc, String... tabs) {
        // Example: onEvent("c", "d", "x", null) builds tab1 = "x" and tab2 = "" and stores a
        // userOption event.
        if (tabs == null || tabs.length == 0) {
            storeEvent(eventCode, eventDesc, new LinkedHashMap<>());
        } else {
            LinkedHashMap<String, String> customFields = new LinkedHashMap<>();
            for (int i = 0; i < tabs.length; i++) {
                String key = "tab" + (i + 1);
                String value = TextUtils.isEmpty(tabs[i]) ? "" : tabs[i];
                customFields.put(key, value);
            }
            storeEvent(eventCode, eventDesc, customFields);
        }

    }

    // 用户主动事件
    private static void storeEvent(String eventCode, String eventDesc, LinkedHashMap<String, String> customFields) {
        if (isValid(eventCode, eventDesc)) {
            Event event = createEvent(EventType.userOption, eventCode, eventDesc, customFields);
            EventStore.getInstance(appContext).saveEvent(event);
        }
    }

    public enum EventType {
        userInfo("u"),                 // 用户信息
        userAction("u_ac"),            // 用户行为
        adAction("ad_ac"),             // 广告行为
        inAppPay("iap"),               // 应用内支付
        userOption("u_op");            // 事件主动上传


        /**
         * Short code that getLabel returns for each type.
         */
        private String label;

        EventType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
