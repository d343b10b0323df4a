// Stand-in for the InMobi SDK's ad config (not the real SDK): the video and viewability settings.
package com.inmobi.ads;

public class AdContext {
    public Object videoConfig;
    public final Viewability viewability = new Viewability();

    public static final class Viewability {
        public final ImpressionConfig impression = new ImpressionConfig();
    }

    public static final class ImpressionConfig {
        public boolean enabled;
    }
}
