// Stand-in for the InMobi SDK's downloaded asset record (not the real SDK): only listed by a batch.
package com.inmobi.ads.assetbatch;

public final class AdAsset {
}
