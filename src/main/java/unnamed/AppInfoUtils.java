/*
 * Reads the app's display name from the app_name string resource and its version code and name
 * from the package manager for the app's own package. It also holds three public static settings
 * with defaults. Each version lookup swallows failures and falls back: 0 for the code, null for
 * the plain name and the empty string for the safe name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.galralix.jlyy.R;

/**
 * 应用程序版本信息工具类
 */
public class AppInfoUtils
{

    /**
     * These are public and non-final, so any caller can reassign these shared defaults at runtime.
     */
    public static String SERVER_URL = "";
    public static String LOCAL_PATH = "";
    public static String VERSION_FILE_NAME = "version.json";
    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context)
    {
        return context.getResources().getText(R.string.app_name).toString();
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context)
    {
        int versionCode = 0;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (Exception e)
        {
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context)
    {
        String versionName = null;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (Exception e)
        {
        }
        return versionName;
    }

    /**
     * 获取版本名称（安全）
     */
    public static String getVersionNameSafe(Context context)
    {
        String versionName = "";
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A missing name and an empty name both end up as the empty string, so this method
            // never returns null.
            if (versionName == null || versionName.length() <= 0)
            {
                versionName = "";
            }
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
