// Stand-in for the InMobi SDK's raw asset to download (not the real SDK): one asset URL.
package com.inmobi.ads;

public final class RawAsset {
    private final String url;

    public RawAsset(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAsset && ((RawAsset) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
