package com.bratevel.mobilefordooland.reader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratevel.mobilefordooland.reader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20101222;
  public static final String VERSION_NAME = "4.2.6";
  public static final boolean ENABLED = false;
}
