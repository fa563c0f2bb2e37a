package com.obsatro.pinnengenterprise;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obsatro.obsatroCloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "personal";
  public static final int VERSION_CODE = 143;
  public static final String VERSION_NAME = "V1.4.3";
}
