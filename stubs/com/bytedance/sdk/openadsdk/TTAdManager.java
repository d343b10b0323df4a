// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
