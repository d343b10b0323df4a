/*
 * Posts the device id to /stat/uuid. A code-0 reply has its uuid stored and the callback told of
 * success; any failure reaches callback.onFailure.
 */
package com.mellador.stat.core.data.task;

import com.mellador.stat.core.TaskCallback;
import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.utils.TimeUtils;
import com.mellador.stat.utils.device.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the stats server for this device's uuid and keeps it in DeviceIdStore.
 */
public class FetchUuidTask extends StatTask {
    private final TaskCallback callback;

    public FetchUuidTask(TaskCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        post("/stat/uuid", "device_id", DeviceUtils.getDeviceId());
    }

    @Override
    void onData(JSONObject data) throws JSONException {
        // getString throws when uuid is absent; StatTask catches that and routes it to onError, so
        // the callback sees a failure.
        String uuid = data.getString("uuid");
        // optLong gives 0 for a missing time, so the clock is only calibrated when the server
        // sends a positive value.
        if (data.optLong("time") > 0) {
            TimeUtils.calibrate(data.optLong("time"));
        }
        DeviceIdStore.getInstance().setUuid(uuid);
        callback.onSuccess();
    }

    @Override
    void onError() {
        callback.onFailure();
    }
}
