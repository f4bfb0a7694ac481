package com.belbelio.android.iris;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.belbelio.android.iris.medilar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "medilar";
  public static final int VERSION_CODE = 95;
  public static final String VERSION_NAME = "2.4.12";
}
