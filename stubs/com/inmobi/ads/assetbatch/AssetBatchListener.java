// Stand-in for the InMobi SDK's asset batch listener (not the real SDK): only held by a batch.
package com.inmobi.ads.assetbatch;

public interface AssetBatchListener {
}
