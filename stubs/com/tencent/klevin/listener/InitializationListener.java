// Stand-in for the Tencent Klevin ad SDK (not the real SDK): the result of SDK start-up.
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onError(int code, String message);

    void onSuccess();

    void onIdentifier(boolean status, String message);
}
