/*
 * Defines the plugin's folder layout under external storage, plus helpers to create folders and
 * split file names. All static paths are built once at class load from getExternalStoragePath();
 * if storage is unmounted then, the root is null and the concatenated paths start with the text
 * "null". The two directory getters recheck mounting on each call and return null when storage is
 * missing or the folder cannot be created.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ImStoragePaths {
    /**
     * 根文件路径
     */
    public static  String rootPath=getExternalStoragePath();

    /**
     * 工作路径
     */
    public static  final String imKitPath=getExternalStoragePath()+"/imKit";

    /**
     * 配置文件路径
     */
    public static  final String configPath=imKitPath+"/config.txt";

    /**
     * 图片路径
     */
    public static  final String imagePath=getExternalStoragePath()+"/imKit/qy_images";


    /**
     * 文件路径
     */
    public static  final String filePath=getExternalStoragePath()+"/imKit/qy_file";


    /**
     * 录音路径
     */
    public static  final String voicePath=getExternalStoragePath()+"/imKit/qy_voice";

    /**
     * 头像路径
     */
    public static  final String avatarPath=getExternalStoragePath()+"/imKit/avatar";


    /**
     * 创建文件夹
     *
     **/
    public static  void createDirs(){
        File imKitFile=new File(imKitPath);
        File imageFile=new File(imagePath);
        File fileFile=new File(filePath);
        File voiceFile=new File(voicePath);

        // The folder /imKit/voice is separate from voicePath (/imKit/qy_voice) and is removed here
        // rather than created.
        File voiceTempFile=new File(getExternalStoragePath()+"/imKit/voice");
        File avatarFile=new File(avatarPath);

        if(!imKitFile.exists()){
            imKitFile.mkdirs();
        }
        if(!imageFile.exists()){
            imageFile.mkdirs();
        }
        if(!fileFile.exists()){
            fileFile.mkdirs();
        }
        if(!voiceFile.exists()){
            voiceFile.mkdirs();
        }
        //  删除 voice 目录
        if(voiceTempFile.exists()){
            // File.delete removes only a file or an empty directory, so a folder that still holds
            // files stays in place; the same holds for the avatar folder below.
            voiceTempFile.delete();
        }

        // 删除头像目录
        if(avatarFile.exists()){
            avatarFile.delete();
        }


    }

    /**
     * 读取默认的存储路径
     */
    private static String getExternalStoragePath() {
        // 获取SD卡状态
        boolean sdCardExist = isExternalStorageMounted();

        if(sdCardExist) {
            // 获取当前外部存储设备的目录
            File sdDir = Environment.getExternalStorageDirectory();
            return sdDir.getAbsolutePath();
        }
        // Returns null when storage is not mounted; the static paths above take this value once,
        // at class load.
        return null;
    }

    /**
     * 判断存储卡是否加载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }



    /***
     * 获取语音文件所在的文件路径
     *
     */
    public  static File getVoiceFileDir(){
        if(!isExternalStorageMounted()) {
            Log.i("IMFileStorePath", "无外部存储卡");
            return null;
        }
        File fileDir = new File(voicePath);
        // Short-circuit: mkdirs runs only when the folder is missing, and the folder is returned
        // if it already existed or was just created.
        boolean isCreateSuccess = fileDir.exists() || fileDir.mkdirs();
        if(isCreateSuccess) {
            return fileDir;
        } else {
            Log.i("IMFileStorePath", "路径文件无法创建");
        }
        return null;
    }


    /**
     * 获取图片文件所在的文件路径
     *
     */
    public static  File getImageFileDir(){
        if(isExternalStorageMounted()) {
            File path = new File(imagePath);
            if(!path.exists() && !path.mkdirs()) {
                Log.i("IMFileStorePath", "Path to file could not be created");
            } else {
                return path;
            }
        }
        return null;
    }


    /**
     * 读取文件名
     */
    public static String  getFileName(String str){
        // Keeps the text after the last slash: "a/b/c.amr" gives "c.amr", and a string with no
        // slash comes back unchanged; a null argument throws NullPointerException.
        int lastdot=str.lastIndexOf("/");
        if(lastdot != -1) {
            str = str.substring(lastdot + 1, str.length());
        }
        return str;
    }


    /**
     * 获取文件名后缀
     *
     */
    public static String getFileExtension(String str) {
        if(str != null && str.length() > 0) {
            int i = str.lastIndexOf('.');
            // The dot must exist and must not be the last character; the returned extension keeps
            // the dot: "x.tar.gz" gives ".gz", while "x." and "x" give an empty string.
            if(i > -1 && i < str.length() - 1) {
                return str.substring(i);
            }
        }
        return "";
    }
}
