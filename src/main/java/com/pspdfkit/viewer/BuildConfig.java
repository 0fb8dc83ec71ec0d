package com.pspdfkit.viewer;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.pspdfkit.viewer";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String PSPDFKIT_LICENSE = "YOUR_PSPDFKIT_LICENSE_KEY";

    public static final int VERSION_CODE = 151298;

    public static final String VERSION_NAME = "2026.19";
}
