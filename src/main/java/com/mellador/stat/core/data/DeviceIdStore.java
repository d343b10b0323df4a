/*
 * Mirrors the stats uuid and an installed flag in fields backed by the "stat_store" preferences.
 * load must run first: before it, getUuid returns null and isFirstInstall returns true. The
 * setters update the field and then write with apply, which is asynchronous.
 */
package com.mellador.stat.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellador.stat.utils.ContextHolder;

/**
 * The uuid the stats server gave this device and whether the install was counted, kept in the
 * app's preferences.
 */
public class DeviceIdStore {
    private static final DeviceIdStore INSTANCE = new DeviceIdStore();
    private static final String KEY_UUID = "uuid";
    private static final String KEY_INSTALLED = "installed";

    private volatile String uuid;
    private boolean installed;

    public static DeviceIdStore getInstance() {
        return INSTANCE;
    }

    /**
     * Needs ContextHolder's context to be set; with a null context this call throws.
     */
    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("stat_store", Context.MODE_PRIVATE);
    }

    public synchronized void load() {
        // A missing uuid loads as the empty string, not null.
        uuid = prefs().getString(KEY_UUID, "");
        installed = prefs().getBoolean(KEY_INSTALLED, false);
    }

    public String getUuid() {
        return uuid;
    }

    public synchronized void setUuid(String uuid) {
        this.uuid = uuid;
        prefs().edit().putString(KEY_UUID, uuid).apply();
    }

    public synchronized boolean isFirstInstall() {
        return !installed;
    }

    public synchronized void markInstalled() {
        installed = true;
        prefs().edit().putBoolean(KEY_INSTALLED, true).apply();
    }
}
