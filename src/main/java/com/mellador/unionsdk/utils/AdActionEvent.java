package com.mellador.unionsdk.utils;

import com.google.gson.Gson;
import com.mellador.common.utils.UnionLog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Sends an ad action to StatAgent through reflection; if that class is not present the exception
 * is only printed.
 */
public class AdActionEvent {
    private RequestEvent params;

    public AdActionEvent(RequestEvent params) {
        this.params = params;
    }

    public void report() {
        UnionLog.logError("BmsUtils", "act====" + params.action + ",wds=====" + params.widthDay + ",params=====" + new Gson().toJson(params.params));
        try {
            Class<?> unityPlayerClass = Class.forName("com.mellador.stat.core.StatAgent");
            Method m2 = unityPlayerClass.getDeclaredMethod("storeAdActionEvent",
                    String.class, String.class, LinkedHashMap.class);
            m2.setAccessible(true);
            // Static method, so the target object passed to invoke is null.
            m2.invoke(null, params.action, params.widthDay, params.params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builder that keeps parameters in insertion order; a repeated key overwrites its earlier
     * value.
     */
    public static class RequestEvent {
        private String action;
        private String widthDay;
        private LinkedHashMap<String, String> params = new LinkedHashMap<>();

        public RequestEvent(String action, String widthDay) {
            this.action = action;
            this.widthDay = widthDay;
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
