/*
 * Checks the two ways an asset batch is built. One keyed by request id leaves adTag null, and one
 * keyed by tag leaves requestId null. Both keep the listener they were given, and toString reports
 * the raw asset URLs with the success and failure counts.
 */
package com.inmobi.ads.assetbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.inmobi.ads.RawAsset;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdAssetBatchTest {

    @Test
    public void batchesByRequestOrByTagReportTheirDownloads() {
        AssetBatchListener listener = new AssetBatchListener() {};
        Set<RawAsset> raw = Collections.singleton(new RawAsset("https://img/1.png"));
        AdAssetBatch byRequest = new AdAssetBatch("ad-1", "req-1", raw, listener);
        AdAssetBatch byTag = new AdAssetBatch("ad-1", raw, listener, "tag-1");
        // The success count is set directly, so toString must show 2 while the failure count stays
        // at 0.
        byRequest.downloadSuccessCount = 2;
        assertEquals("AdAssetBatch{mRawAssets=[https://img/1.png], mBatchDownloadSuccessCount=2,"
                + " mBatchDownloadFailureCount=0}", byRequest.toString());
        assertNull(byRequest.adTag);
        assertNull(byTag.requestId);
        assertSame(listener, byTag.getListener());
    }
}
