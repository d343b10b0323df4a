/*
 * Static typed get and put helpers over one private SharedPreferences file named after the app
 * package, plus the key names used with it. Every call goes through Utils.getContext(), so
 * Utils.setContext must have run first or the lookup throws a NullPointerException.
 */
package com.mellador.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Looked up on each call instead of cached; the framework hands back the same instance for the
     * same file name.
     */
    private static SharedPreferences getPrefs() {
        return Utils.getContext().getSharedPreferences(Utils.getContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public static final String KEY_PRIVACY = "PRIVACY_KEY";
    public static final String KEY_PLANS_CACHE = "PLANS_CACHE";
    public static final String KEY_CONFIG_CACHE = "CONFIG_CACHE";
    public static final String KEY_COUNT_TIME_DAILY = "COUNT_TIME_DAILY";
    public static final String KEY_COUNT_TIME_TOTAL = "COUNT_TIME_TOTAL";
    public static final String KEY_REAL_NAME_AUTH = "REAL_NAME_AUTH";
    public static final String KEY_USER_IDENTIFIED = "USER_IDENTIFIED";
    public static final String KEY_AUTH_USER_NAME = "AUTH_USER_NAME";

    /**
     * commit writes to disk before returning, blocking the calling thread, and its success result
     * is discarded; the other put methods do the same.
     */
    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    /**
     * Returns defValue when the key is absent; a key stored under another type throws
     * ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).commit();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }
}
