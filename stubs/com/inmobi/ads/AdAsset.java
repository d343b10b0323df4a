// Stand-in for the InMobi SDK's leaf asset of the ad layout tree (not the real SDK).
package com.inmobi.ads;

public class AdAsset extends AdNode {

    AdAsset(String name, String role, String kind, AdConfig config, String content) {
        super(name, role, kind, config);
        this.content = content;
    }

    /** The look of an asset; the project's code reads none of the constructor's values back. */
    static class AssetStyle {
        int opacity;
        int maxCount;
        String layer;
        String[] durations;

        AssetStyle(int fontSize, int fontWeight, int paddingTop, int paddingBtm, int paddingLeft,
                int paddingRight, int borderWidth, int cornerRadius, String decoration, String style,
                String fontColor, String color, StyleAttributes styleAttributes) {
        }
    }
}
