// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): the app's download listener type; the stand-in has no download ads.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
