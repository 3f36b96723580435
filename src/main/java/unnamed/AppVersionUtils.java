/*
 * Looks up the app's name, version code and version name through the package manager, with the
 * same fallbacks of 0, null or the empty string on failure. It also compares dotted version
 * strings part by part as numbers.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.galralix.jlyy.R;

/**
 * 应用程序版本信息工具类
 */
public class AppVersionUtils
{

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
    
    /**
     * 判断新版本号是否不低于旧版本号
     * 
     * @param versionNow 新版本号
     * @param versionOld 旧本版号
     */
    public static boolean isVersionAtLeast(String versionNow, String versionOld) {
		// split takes a regex, so the dot is escaped. Each part must parse as an int, so a part
		// like "1a", or an empty input string, throws NumberFormatException.
		String[] nowParts = versionNow.split("\\.");
		String[] oldParts = versionOld.split("\\.");
		// The loop runs to the length of the longer array, treats missing parts as 0 and decides
		// at the first unequal part. For example, "1.10" vs "1.9" is true (10 > 9), "1.2" vs
		// "1.2.1" is false (0 < 1), and "1.2" vs "1.2.0" falls through to true.
		for (int i = 0; i < Math.max(nowParts.length, oldParts.length); i++) {
			int now = i < nowParts.length ? Integer.parseInt(nowParts[i]) : 0;
			int old = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
			if (now != old) {
				return now > old;
			}
		}
		return true;
	}
    
}
