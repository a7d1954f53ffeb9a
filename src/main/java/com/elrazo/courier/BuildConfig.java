package com.elrazo.courier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.ynbst.courier";
  public static final String BUILD_TYPE = "release";
  public static final String MEIZU_APP_ID = "";
  public static final String MEIZU_APP_KEY = "";
  public static final String MIPUSH_ID = "";
  public static final String MIPUSH_KEY = "";
  public static final String OPPO_APP_KEY = "";
  public static final String OPPO_APP_SECRET = "";
  public static final int VERSION_CODE = 2025072901;
  public static final String VERSION_NAME = "4.10.1";
}
