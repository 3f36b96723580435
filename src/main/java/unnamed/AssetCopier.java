/*
 * Copies bundled asset files into the app's external files directory and skips any that are
 * already present. The list of files comes from assets.txt, with one relative path per line.
 * copyMissingAssets first collects the paths whose target does not exist, then copies each one
 * through copyAsset, which creates the path's parent folders. A failed copy deletes its partial
 * target and makes the result false, but the remaining files are still copied.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetCopier {

    private static final String ASSET_LIST_FILE = "assets.txt";
    public static final String TAG = "CopyFile2Data";
    private final Context mContext;
    private final AssetManager mAssetManager;
    private File targetDir;

    public AssetCopier(Context context) {
        mContext = context;
        mAssetManager = mContext.getAssets();
    }
    
    /**
     * Returns false without copying when getExternalFilesDir gives null, as it does when shared
     * storage is unavailable.
     */
    public boolean copyAssetsToExternal() throws IOException {
        targetDir = mContext.getExternalFilesDir(null);
        return !(targetDir == null) && copyMissingAssets(targetDir);
    }

    public boolean copyMissingAssets(File dir) {
        boolean isSuccess = true;
        if (dir == null) {
            isSuccess = false;
        } else {
            List<String> lst = readAssetList();
            List<String> fileLst = new ArrayList<String>();
            for (String s : lst) {
                File destFile = new File(dir, s);
                // Only existence is checked, so an existing target is never overwritten, whatever
                // its content or size.
                if (!destFile.exists()) {
                    fileLst.add(s);
                }
            }
            for (String file : fileLst) {
                try {
                    this.copyAsset(dir, file);
                } catch (Exception e) {
                    isSuccess = false;
                    new File(dir, file).delete();
                    e.printStackTrace();
                    Log.d(TAG, "copy file from assets to sdcard catch exception:" + e.getMessage());
                }
            }
        }
        return isSuccess;
    }

    /**
     * Any failure to open or read the list returns only the lines read so far, possibly none. An
     * empty list makes copyMissingAssets copy nothing and still return true.
     */
    protected List<String> readAssetList() {
        List<String> lst = new ArrayList<String>();
        try {
            InputStream is = mAssetManager.open(new File(ASSET_LIST_FILE).getPath());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                lst.add(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "get assets.lst catch exception");
        }
        return lst;
    }

    protected File copyAsset(File dir, String file) throws IOException {
        InputStream is = mAssetManager.open(new File(file).getPath());
        File destFile = new File(dir, file);
        File destDir = destFile.getParentFile();
        destDir.mkdirs();
        OutputStream os = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        int byte_count;
        // Copies in 1 KB chunks until read returns -1. The single-byte read handles a zero-length
        // read so that the loop still makes progress.
        while ((byte_count = is.read(buffer)) != -1){
            if(byte_count != 0){
                os.write(buffer, 0, byte_count);
            } else {
                int b = is.read();
                if (b < 0) {
                    break;
                }
                os.write(b);
            }
        }
        os.close();
        is.close();
        return destFile;
    }
    
}
