package com.mellador.net.http;

/**
 * Receives a request's outcome on a worker thread: the raw reply in onResponse, the reply's "data"
 * parsed into T in onSuccess (for a callback with a concrete type argument), or onFail.
 */
public abstract class ResponseCallback<T> {
    public abstract void onSuccess(HttpResponse<T> response);

    public abstract void onFail(ErrorInfo<T> error);

    /**
     * Empty by default; receives every reply body before onSuccess or onFail.
     */
    public void onResponse(String response) {
    }
}
