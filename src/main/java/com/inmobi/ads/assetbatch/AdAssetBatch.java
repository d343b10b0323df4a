/*
 * Tracks one batch of raw assets being downloaded for an ad: the downloaded assets, URLs still
 * pending, and success and failure counts. The listener is held weakly, so the batch does not keep
 * it alive.
 */
package com.inmobi.ads.assetbatch;

import androidx.annotation.Nullable;

import com.inmobi.ads.RawAsset;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdAssetBatch {
    public String requestId;
    @Nullable
    public String statusMessage;
    public List<AdAsset> assets;
    public String adTag;
    /**
     * Both counts start at zero and are package-private.
     */
    int downloadSuccessCount;
    int downloadFailureCount;
    Set<RawAsset> rawAssets;
    Set<String> pendingUrls;
    /**
     * Because this reference is weak, getListener may return null once the listener is no longer
     * strongly reachable elsewhere.
     */
    private final WeakReference<AssetBatchListener> listenerRef;
    private String adKey;

    /**
     * Constructor for batches identified by request ID; adTag stays null here.
     */
    public AdAssetBatch(String adKey, String requestId,
                        Set<RawAsset> rawAssets, AssetBatchListener listener) {
        this.adKey = adKey;
        this.requestId = requestId;
        this.rawAssets = rawAssets;
        listenerRef = new WeakReference<>(listener);
        assets = new ArrayList<>();
        pendingUrls = new HashSet<>();
    }

    /**
     * Constructor for batches identified by ad tag; requestId stays null here.
     */
    public AdAssetBatch(String adKey,
                        Set<RawAsset> rawAssets, AssetBatchListener listener, String adTag) {
        this.adKey = adKey;
        this.adTag = adTag;
        this.rawAssets = rawAssets;
        listenerRef = new WeakReference<>(listener);
        assets = new ArrayList<>();
        pendingUrls = new HashSet<>();
    }

    @Nullable
    public final AssetBatchListener getListener() {
        return listenerRef.get();
    }

    @Override
    public final String toString() {
        return "AdAssetBatch{" +
                "mRawAssets=" + rawAssets +
                ", mBatchDownloadSuccessCount=" + downloadSuccessCount +
                ", mBatchDownloadFailureCount=" + downloadFailureCount +
                '}';
    }
}
