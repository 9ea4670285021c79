package com.valvatra.open;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valvatra.open";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Shichang360";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5.0";
}
