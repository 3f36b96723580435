/*
 * Static helpers that read the app name from resources and the running package's version code and
 * name from PackageManager. The three static string fields are shared mutable settings that
 * nothing in this class reads.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.galralix.jlyy.R;

/**
 * get current version info code name
 *
 */
public class AppVersionConfig {

    //定义版本检测的数据文件名称
    public static String versionFileName = "version.json";
    //基础路径
    public static String basePath = "";
    //定义APP存放的缓存路径
    public static String cachePath = "";


    public static String getAppName(Context context) {
        return context.getResources().getText(R.string.app_name).toString();
    }

    /**
     * Any exception from the package lookup is swallowed, and 0 is returned.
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
     * Returns null on any exception, and also when the package defines no version name.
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
     * Never returns null. A missing or empty name becomes "", and an exception logs and returns
     * the initial "".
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
}
