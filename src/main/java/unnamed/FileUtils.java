/*
 * File helpers: recursive delete, URL-to-file-name through ImStoragePaths, directory creation, and
 * the path of the external download folder.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * 文件与目录工具
 */
public class FileUtils {

    /** 安装包下载目录 */
    public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + File.separator + "download";

    public static void delete(File file) {
        // listFiles gives null for plain files and unreadable directories, which then go straight
        // to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static String toFileName(String url) {
        return ImStoragePaths.getFileName(url);
    }

    public static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is not checked.
            file.mkdirs();
        }
    }
}
