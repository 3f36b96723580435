/*
 * Builds the IM kit's folder paths under the external storage root, creates or fetches those
 * folders on demand, and offers two plain path-string helpers. All paths are computed once when
 * the class loads, so they reflect the storage state at that moment; externalRootPath yields null
 * when no card is mounted. ensureDirectories prepares the layout, while getVoiceDir and
 * getImagesDir each recheck the mount state and return null instead of a folder they cannot use.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ImStorage {

    /**
     * The paths below call externalRootPath again rather than reading rootDir.
     */
    public static String rootDir = externalRootPath();
    public static final String imKitDir;
    public static final String configFile;
    public static final String imagesDir;
    public static final String fileDir;
    public static final String voiceDir;
    public static final String avatarDir;

    static {
        imKitDir = externalRootPath() + "/imKit";
        configFile = imKitDir + "/config.txt";
        imagesDir = externalRootPath() + "/imKit/qy_images";
        fileDir = externalRootPath() + "/imKit/qy_file";
        voiceDir = externalRootPath() + "/imKit/qy_voice";
        avatarDir = externalRootPath() + "/imKit/avatar";
    }

    public static void ensureDirectories() {
        File imKitFolder = new File(imKitDir);
        File imagesFolder = new File(imagesDir);
        File fileFolder = new File(fileDir);
        File voiceFolder = new File(voiceDir);
        File oldVoiceFolder = new File(externalRootPath() + "/imKit/voice");
        File avatarFolder = new File(avatarDir);

        if (!imKitFolder.exists()) {
            imKitFolder.mkdirs();
        }

        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }

        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }

        if (!voiceFolder.exists()) {
            voiceFolder.mkdirs();
        }

        // Removes an older imKit/voice folder; File.delete only succeeds on a file or an empty
        // directory, and its result is ignored.
        if (oldVoiceFolder.exists()) {
            oldVoiceFolder.delete();
        }

        if (avatarFolder.exists()) {
            avatarFolder.delete();
        }
    }

    private static String externalRootPath() {
        String s = null;
        if (isSdCardMounted()) {
            s = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return s;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getVoiceDir() {
        File file = null;
        if (!isSdCardMounted()) {
            Log.i("IMFileStorePath", "无外部存储卡");
        } else {
            File file1 = new File(voiceDir);
            // exists is checked first so mkdirs runs only when needed; a folder that cannot be
            // created gives null.
            if (!file1.exists() && !file1.mkdirs()) {
                Log.i("IMFileStorePath", "路径文件无法创建");
            } else {
                file = file1;
            }
        }

        return file;
    }

    public static File getImagesDir() {
        File file = null;
        if (isSdCardMounted()) {
            File file1 = new File(imagesDir);
            if (!file1.exists() && !file1.mkdirs()) {
                Log.i("IMFileStorePath", "Path to file could not be created");
            } else {
                file = file1;
            }
        }
        return file;
    }

    /**
     * Returns the text after the last slash, e.g. "/a/b/c.jpg" gives "c.jpg"; a path with no slash
     * comes back unchanged, and a null path throws.
     */
    public static String getFileName(String path) {
        int i = path.lastIndexOf("/");
        if (i != -1) {
            path = path.substring(i + 1, path.length());
        }
        return path;
    }

    public static String getFileExtension(String path) {
        String extension = "";
        if (path != null && path.length() > 0) {
            int dot = path.lastIndexOf('.');
            // The extension keeps its dot and needs at least one character after it: "b.txt" gives
            // ".txt", while "b." or "b" gives the empty string.
            if (-1 < dot && dot < path.length() - 1) {
                extension = path.substring(dot, path.length());
            }
        }
        return extension;
    }

    public ImStorage() {
    }
}
