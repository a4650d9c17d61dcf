package com.oplus.nearx.track;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.nearx.track";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 30403;
    public static final String VERSION_NAME = "3.4.3.secure3-SNAPSHOT";

    // Fields from default config.
    public static final String CLOUD_CTR_SDK_PRODUCT_ID = "50351";

    public static final String CLOUD_CTR_SDK_CONFIG_CODE3 = "TrackGlobalConfig3";
    public static final String CLOUD_CTR_SDK_CONFIG_CODE3_TEST = "TrackGlobalConfig3_test";

    public static final long TRACK_MODULE_ID = 30388;
    //公钥
    public static final String SIGNATURE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAljPjVjcT03vAOyk5xUSDyqtsJOqvGNVv6JyUIoKGufChZ1KHyYktdmPU9QcWWOrPDLUvGgtpdPwLnHf3VgHl8yh+qfS63E4hCMTGrMAWwi85Dneu6R5c0KqggJx3rsgpCnQoKbkZaO97BDMt/uzNbRvvfgqWZkJG6s+vADnxzhwmuyRo4hvB9s4oDjPLPVUNyBDDM03WPKcMmtEcPEs271ZbXzthsEoZTdk0o/1ovryGZUXbZHNCeLyqM47D3jIA2eFCQ/quD7Cuembe2WgXjEMyCVJ0dz8BNvM9PzXLq/o3MHPSTUXhBCt1ZqEkAIpGr/7FnZWu15hmNpICGWv1DwIDAQAB";
    @Deprecated
    public static final String APPLICATION_ID = "com.oplus.nearx.track";
}
