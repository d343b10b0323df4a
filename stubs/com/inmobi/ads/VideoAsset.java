// Stand-in for the InMobi SDK's video asset (not the real SDK): an asset of kind VIDEO with its properties.
package com.inmobi.ads;

import java.util.HashMap;
import java.util.Map;

public class VideoAsset extends AdAsset {
    public final Map<String, Object> properties = new HashMap<>();

    public VideoAsset(String name, String role, AdConfig config) {
        super(name, role, "VIDEO", config, "");
    }
}
