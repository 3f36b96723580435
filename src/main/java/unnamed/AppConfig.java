/*
 * Compile-time build constants: package name, build type, flavor, channel, debug flag and version
 * code, all fixed values.
 */
package unnamed;

public final class AppConfig {
    public static final String PACKAGE_NAME = "com.dravonex.kymh";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 20390;
    public static final String CHANNEL = "";
}
