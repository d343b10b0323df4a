// Stand-in for the Mintegral ad SDK (not the real SDK): what a bid request is for.
package com.mbridge.msdk.mbbid.out;

public class CommonBidRequestParams {
    final String unitId;

    public CommonBidRequestParams(String placementId, String unitId) {
        this.unitId = unitId;
    }
}
