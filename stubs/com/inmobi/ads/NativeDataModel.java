// Stand-in for the InMobi SDK's native ad data model (not the real SDK): the assets of one ad.
package com.inmobi.ads;

import java.util.ArrayList;
import java.util.List;

public final class NativeDataModel {
    private final List<? extends AdNode> assets;

    public NativeDataModel(List<? extends AdNode> assets) {
        this.assets = assets;
    }

    /** The assets whose kind matches, ignoring case, in model order. */
    public List<AdNode> getAssetsOfType(String kind) {
        List<AdNode> found = new ArrayList<>();
        for (AdNode asset : assets) {
            if (kind.equalsIgnoreCase(asset.kind)) {
                found.add(asset);
            }
        }
        return found;
    }
}
