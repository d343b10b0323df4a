// Stand-in for the InMobi SDK's URL helpers (not the real SDK): fills macros into tracker URLs.
package com.inmobi.commons.core.utilities;

import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** Replaces every occurrence of each key with its value; a null map leaves the URL as it is. */
    public static String applyReplacements(String url, Map<String, String> replacements) {
        if (replacements != null) {
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                url = url.replace(entry.getKey(), entry.getValue());
            }
        }
        return url;
    }
}
