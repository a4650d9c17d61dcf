package com.oplus.wifibackuprestore;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oplus.wifibackuprestore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ballPallExportAall";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "13.2.4";
  public static final String FLAVOR_br = "ball";
  public static final String FLAVOR_area = "export";
  public static final String FLAVOR_product = "pall";
  public static final String FLAVOR_apilevel = "aall";
}
