package com.solletix.taobaocang;

/**
 * What Gradle would generate for this build; written by hand for the Maven build. VERSION_NAME
 * matches android:versionName in the manifest.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
