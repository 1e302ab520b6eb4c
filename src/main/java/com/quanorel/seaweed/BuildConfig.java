package com.quanorel.seaweed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quanorel.Seaweed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Seaweed";
  public static final int VERSION_CODE = 1310;
  public static final String VERSION_NAME = "1.3.1";
  public static final String BUILD_SUFFIX = "";
  public static final String BUILD_NUMBER = "32000";
  public static final String LIBRARY_NAME = "Seaweed";
}
