/*
 * Posts the stored uuid, the device id, the package name, versionName, device model and OS release
 * to /stat/register. The reply's data is ignored, and any failure is only logged.
 */
package com.mellador.stat.core.data.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.utils.ContextHolder;
import com.mellador.stat.utils.Log;
import com.mellador.stat.utils.device.DeviceUtils;

import org.json.JSONObject;

/**
 * Sends the user's device information for the current uuid to the stats server.
 */
public class RegisterTask extends StatTask {

    public void execute() {
        Context context = ContextHolder.getContext();
        String version = "";
        // If the package lookup throws, version stays empty and the post still goes out. A null
        // versionName is sent as "" by addParam.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        // Sends whatever uuid DeviceIdStore holds at this moment, which is empty before a fetch
        // and null before load.
        post("/stat/register", "uuid", DeviceIdStore.getInstance().getUuid(), "device_id", DeviceUtils.getDeviceId(),
                "package", context.getPackageName(), "version", version, "model", Build.MODEL,
                "os", Build.VERSION.RELEASE);
    }

    @Override
    void onData(JSONObject data) {
    }

    @Override
    void onError() {
        Log.e("更新用户信息失败");
    }
}
