// Stand-in for the InMobi SDK's config manager (not the real SDK): keeps the registered configs; nothing is fetched.
package com.inmobi.commons.core.configs;

import com.inmobi.ads.AdContext;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Set<AdContext> registered = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<AdContext, Boolean>()));

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The listener would hear of fetched updates; the project's code passes none. */
    public void register(AdContext config, Object listener) {
        registered.add(config);
    }
}
