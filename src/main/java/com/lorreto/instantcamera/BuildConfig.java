package com.lorreto.instantcamera;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.lorreto.instantcamera";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "prod";

  public static final int VERSION_CODE = 26081202;

  public static final String VERSION_NAME = "1.0.7";

  public static final String BUILD_TIME = "2026-08-12T17:24:33.270647200";

  public static final String HOST = "https://www.vendor.example";

  public static final boolean IsDevEnv = false;

  public static final boolean IsGoogle = false;

  public static final String BUILD_TYPE_NAME = "release";

  public static final String FLAVOR_NAME = "prod";
}
