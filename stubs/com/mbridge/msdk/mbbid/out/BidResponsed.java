// Stand-in for the Mintegral ad SDK (not the real SDK): a winning bid, its price and the token that loads its ad.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import adstandin.AdStandIn;

public class BidResponsed {
    private final String price;
    private final String bidToken;

    BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        // This stub only logs the win, while the SDK reports it to its server.
        AdStandIn.log("Mintegral", "win notice for bid " + bidToken + " at " + price);
    }
}
