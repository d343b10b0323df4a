// Stand-in for the Mintegral ad SDK (not the real SDK): bid callbacks (the SDK's own spelling).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed response);
}
