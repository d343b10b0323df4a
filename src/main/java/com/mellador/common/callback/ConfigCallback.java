/*
 * Single-method callback that is handed an OtherConfig through onConfigLoaded.
 */
package com.mellador.common.callback;

import com.mellador.common.bean.OtherConfig;

public interface ConfigCallback {
    void onConfigLoaded(OtherConfig config);
}
