/*
 * Reads the app name, version code and version name of the running package, and hands version
 * comparison to AppVersionUtils.isVersionAtLeast.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.galralix.jlyy.R;

/**
 * get current version info code name
 */
public class AppVersionUtils2 {

    public static String getAppName(Context context) {
        return context.getResources().getText(R.string.app_name).toString();
    }

    /**
     * Any exception is swallowed, and 0 is returned.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    /**
     * Null on any exception, or when the package has no version name.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }

        return versionName;
    }

    /**
     * Gives "" instead of null for a missing, empty or unreadable name; only the exception path
     * logs.
     */
    public static String getVersionNameSafe(Context context){
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * The dot-separated parts are compared as numbers from the left, a missing part counting as 0,
     * so "1.10" is above "1.9". A non-numeric part throws NumberFormatException.
     */
    public static boolean isVersionAtLeast(String currVersion, String expectVersion){
        // Forwards both arguments in the same order, so currVersion is the value tested against
        // expectVersion.
        return AppVersionUtils.isVersionAtLeast(currVersion, expectVersion);
    }
}
