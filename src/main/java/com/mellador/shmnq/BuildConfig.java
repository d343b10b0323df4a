package com.mellador.shmnq;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mellador.shmnq";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10401;
    public static final String VERSION_NAME = "1.4.1";
}
