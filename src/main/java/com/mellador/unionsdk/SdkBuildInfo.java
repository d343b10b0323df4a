/*
 * Compile-time constants for this library build: package name, build type, flavor, version code
 * and name, and the debug flag.
 */
package com.mellador.unionsdk;

public final class SdkBuildInfo {

  public static final String LIBRARY_PACKAGE = "com.mellador.unionsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3.4.1.4";
  public static final boolean DEBUG = false;
}
