package com.telrovan.witbrowser;

/**
 * Auto-generated file. Stores build information.
 */

public final class BuildInfo {
    /**
     * Constants for a release build: DEBUG is false and the version code is 57.
     */
    public static final String PACKAGE_NAME = "com.telrovan.witbrowser";
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";


    // Fields from the default build config:
    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 57;
    public static final String VERSION_NAME = "2.57";
}
