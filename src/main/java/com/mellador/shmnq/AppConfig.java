package com.mellador.shmnq;

public final class AppConfig {

    /**
     * The permission name is derived from the application id, e.g.
     * "com.mellador.shmnq.openadsdk.permission.TT_PANGOLIN".
     */
    public static final class Permissions {
        public static final String PANGOLIN_PERMISSION = BuildConfig.APPLICATION_ID + ".openadsdk.permission.TT_PANGOLIN";
    }
}
