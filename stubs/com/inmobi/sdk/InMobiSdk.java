// Stand-in for the InMobi ad SDK's public API (not the real SDK): SDK start-up; it always succeeds.
package com.inmobi.sdk;

import android.content.Context;

import adstandin.AdStandIn;

public class InMobiSdk {
    private InMobiSdk() {
    }

    /**
     * This stub only logs the account id and sets nothing up, unlike the real SDK, whose init
     * starts the SDK.
     */
    public static void init(Context context, String accountId) {
        AdStandIn.log("InMobi", "initialised, accountId=" + accountId);
    }
}
