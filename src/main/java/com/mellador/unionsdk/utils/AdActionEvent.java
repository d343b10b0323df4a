/*
 * Ad action event that is logged and then handed by reflection to a stat agent's static
 * storeAdActionEvent method. RequestEvent gathers the action, description and ordered string
 * params; build wraps it and report sends it.
 */
package com.mellador.unionsdk.utils;

import com.google.gson.Gson;
import com.mellador.common.utils.UnionLog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class AdActionEvent {
    private RequestEvent event;

    public AdActionEvent(RequestEvent event) {
        this.event = event;
    }

    /**
     * The class and method are looked up by name on each report, so if either is missing the
     * exception is printed and the event is dropped; the log line is written either way. Invoking
     * with a null target works only for a static method.
     */
    public void report() {
        UnionLog.logError("BmsUtils", "act====" + event.action + ",wds=====" + event.description + ",params=====" + new Gson().toJson(event.params));
        try {
            Class<?> statAgentClass = Class.forName("com.mellador.stat.core.StatAgent");
            Method method = statAgentClass.getDeclaredMethod("storeAdActionEvent",
                    String.class, String.class, LinkedHashMap.class);
            method.setAccessible(true);
            method.invoke(null, event.action, event.description, event.params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static class RequestEvent {
        private String action;
        private String description;
        private LinkedHashMap<String, String> params = new LinkedHashMap<>();

        public RequestEvent(String action, String description) {
            this.action = action;
            this.description = description;
        }

        public RequestEvent addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public AdActionEvent build() {
            return new AdActionEvent(this);
        }
    }
}
