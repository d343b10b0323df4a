/*
 * post turns alternating key/value strings into a form POST sent through HttpClient. The reply is
 * handled in onResponse rather than onSuccess. Subclasses supply onData and onError.
 */
package com.mellador.stat.core.data.task;

import com.mellador.net.http.ErrorInfo;
import com.mellador.net.http.HttpClient;
import com.mellador.net.http.HttpRequest;
import com.mellador.net.http.HttpResponse;
import com.mellador.net.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the stats server (paths resolve against the base URLs StatManager sets). A reply
 * counts only with code 0; its data object goes to onData, anything else to onError.
 */
abstract class StatTask {

    void post(String path, String... keyValues) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(HttpRequest.HttpMethod.POST).url(path);
        // Strings are read in pairs, so a trailing key without a value is dropped; for example,
        // three strings send one parameter.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParam(keyValues[i], keyValues[i + 1]);
        }
        // The raw callback has no type argument, so HttpClient calls only onResponse or onFail and
        // never reaches onSuccess.
        HttpClient.getInstance().send(builder.build(), new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing code defaults to -1 and a non-object body throws in the
                    // constructor; both end in onError.
                    if (json.optInt("code", -1) != 0) {
                        throw new JSONException("code " + json.opt("code"));
                    }
                    JSONObject data = json.optJSONObject("data");
                    // Missing or non-object data becomes an empty object, so onData never receives
                    // null.
                    onData(data == null ? new JSONObject() : data);
                } catch (JSONException e) {
                    onError();
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onFail(ErrorInfo error) {
                onError();
            }
        });
    }

    /**
     * A JSONException thrown here is caught in onResponse and routed to onError, even if onData
     * had partly run.
     */
    abstract void onData(JSONObject data) throws JSONException;

    abstract void onError();
}
