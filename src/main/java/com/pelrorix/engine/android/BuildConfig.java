package com.pelrorix.engine.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.telvator.dmddgoogfull";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "googleFull";
    public final static int VERSION_CODE = 11;
    public final static String VERSION_NAME = "1.0";

    public final static String packageName = "com.telvator.dmddgoogfull";
    public final static String versionCode = "11";
    public final static String isFull = "full";
    public final static String splashImage = "com.telvator.dmddgoogfree.R.layout.splashimage";
    public final static String base64 = "YOUR_BASE64_PUBLIC_KEY";
}
