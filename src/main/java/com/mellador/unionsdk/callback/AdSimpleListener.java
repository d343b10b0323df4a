/*
 * A callback with one method, onTick, which takes no arguments.
 */
package com.mellador.unionsdk.callback;

public interface AdSimpleListener {
    void onTick();
}
