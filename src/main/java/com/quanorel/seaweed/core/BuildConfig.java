package com.quanorel.seaweed.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quanorel.seaweed.core";
  public static final String BUILD_TYPE = "release";
}
