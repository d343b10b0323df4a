package com.mellador.stat.callback;

/**
 * Answer to a uuid request.
 */
public interface UuidListener {
    void onSuccess(String uuid);

    void onFail(String msg);
}
