package com.mellador.unionsdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener given to the CSJ ads that lead to an app download.
 */
public class AppDownloadListener implements TTAppDownloadListener {
}
