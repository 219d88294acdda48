package com.bridaria.todayhot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bridaria.todayhot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ppzhushou";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "2.0.0";
}
