// Stand-in for the Mintegral ad SDK (not the real SDK): bids for a unit unless its id starts with "nofill".
package com.mbridge.msdk.mbbid.out;

import java.util.Locale;
import java.util.UUID;

import adstandin.AdStandIn;

public class BidManager {
    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        String unitId = params.unitId;
        AdStandIn.post(() -> {
            if (AdStandIn.noFill(unitId)) {
                listener.onFailed("EXCEPTION_RETURN_EMPTY");
                return;
            }
            // Each unit bids its own price, 1.00 to 9.99, the same on every bid.
            double price = 1 + Math.floorMod(unitId.hashCode(), 900) / 100.0;
            String token = unitId + ":" + UUID.randomUUID();
            listener.onSuccessed(new BidResponsed(String.format(Locale.US, "%.2f", price), token));
        });
    }
}
