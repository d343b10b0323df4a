/*
 * Describes a call-to-action asset, a node of kind CTA, together with its visual style. The asset
 * constructors pass name, role, config and content to AdAsset, then append the trackers; order and
 * rendering properties are applied only when rendering properties are given. CtaStyle extends the
 * shared asset style with opacity, a layer color, a duration list cut to at most one entry, and
 * maxCount set to the largest int value.
 */
package com.inmobi.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class CtaAsset extends AdAsset {

    public CtaAsset(String name,
            String role,
            AdConfig config,
            String content,
            int order,
            JSONObject renderingProps) {
        // The short form starts with an empty tracker list.
        this(name, role, config, content, new LinkedList<NativeTracker>(), order, renderingProps);
    }

    public CtaAsset(String name,
            String role,
            AdConfig config,
            String content,
            List<NativeTracker> trackers,
            int order, JSONObject renderingProps) {
        super(name, role, "CTA", config, content);
        // Trackers are appended after super construction, so they follow any trackers that
        // construction already placed.
        addTrackers(trackers);
        // When renderingProps is null, order and json keep the values set during super
        // construction, and the order argument is ignored.
        if (renderingProps != null) {
            this.order = order;
            this.json = renderingProps;
        }
    }

    static final class CtaStyle extends AdAsset.AssetStyle {

        public CtaStyle(int fontSize, int fontWeight, int paddingTop,
                int paddingBtm, int paddingLeft, int paddingRight,
                int borderWidth, int cornerRadius, String decoration,
                String style, @NonNull String fontColor, @NonNull String color,
                int opacity, String layer, String[] duration,
                @Nullable StyleAttributes styleAttributes) {

            super(fontSize, fontWeight, paddingTop, paddingBtm, paddingLeft,
                    paddingRight, borderWidth, cornerRadius, decoration, style, fontColor, color, styleAttributes);

            this.opacity = opacity;
            maxCount = Integer.MAX_VALUE;
            // Falls back to opaque black when no value is given.
            this.layer = layer.length() == 0 ? "#ff000000" : layer;

            // Keeps at most the first duration: a three-entry array yields a one-slot copy, and an
            // empty array yields an empty one.
            int length = Math.min(duration.length, 1);

            durations = new String[length];


            System.arraycopy(duration, 0, durations, 0, length);
        }
    }
}
