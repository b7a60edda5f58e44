/*
 * Fixed build-time values for the library: a release build with DEBUG false, no flavor, and
 * version 1.0.0 with version code 102.
 */
package com.evbelor.cp2100lib;

public final class LibraryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evbelor.cp2100lib";
  @Deprecated
  public static final String APPLICATION_ID = "com.evbelor.cp2100lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.0";
}
