package com.mellador.stat.utils.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id the stats server knows this device by: ANDROID_ID, or a random id kept in the
 * app's preferences where the device gives none. Empty until init.
 */
public class DeviceUtils {
    /**
     * Volatile so an id set by init on one thread is seen by request threads.
     */
    private static volatile String deviceId = "";

    public static void init(Application application) {
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored random id.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = application.getSharedPreferences("stat_device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // Stored so the same random id is used on later launches.
                prefs.edit().putString("device_id", id).apply();
            }
        }
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
