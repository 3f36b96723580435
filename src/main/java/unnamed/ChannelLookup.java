/*
 * Finds the distribution channel by scanning the installed APK's zip entries for the channel
 * marker prefix and returning the rest of the entry name.
 */
package unnamed;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从安装包的 META-INF/channel_xxx 条目读取渠道名，没有时返回 ""
 */
public class ChannelLookup {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        ZipFile apk = null;
        try {
            // sourceDir is the path of the APK this app was installed from, opened here as an
            // ordinary zip.
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in entry order wins: "META-INF/channel_abc" yields "abc", and an
                // entry named exactly the prefix yields "".
                if (name.startsWith(CHANNEL_PREFIX)) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (apk != null) {
                    // The zip is closed both on the early return and on the fall-through.
                    apk.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no entry matches or when opening or reading the APK threw.
        return "";
    }
}
