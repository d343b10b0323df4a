/*
 * Posts the batch, serialized by Gson as one JSON array, together with the stored uuid to
 * /stat/events, and reports the outcome to the TaskCallback.
 */
package com.mellador.stat.core.data.task;

import com.google.gson.Gson;
import com.mellador.stat.core.TaskCallback;
import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.core.data.bean.Event;

import org.json.JSONObject;

import java.util.List;

/**
 * Uploads one batch of events under this device's uuid.
 */
public class SendEventsTask extends StatTask {
    private final TaskCallback callback;
    private final List<Event> events;

    public SendEventsTask(TaskCallback callback, List<Event> events) {
        this.callback = callback;
        this.events = events;
    }

    public void execute() {
        // Event.id is transient, so the table row ids are left out of the upload.
        post("/stat/events", "uuid", DeviceIdStore.getInstance().getUuid(), "events", new Gson().toJson(events));
    }

    @Override
    void onData(JSONObject data) {
        // Any code-0 reply counts as delivered; the data content is not checked.
        callback.onSuccess();
    }

    @Override
    void onError() {
        callback.onFailure();
    }
}
