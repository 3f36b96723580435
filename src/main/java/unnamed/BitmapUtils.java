/*
 * Loads a bitmap from a file path and writes one into a directory, choosing PNG or JPEG by the
 * file extension.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的本地读取与保存
 */
public class BitmapUtils {

    public static Bitmap load(String path) {
        // Missing paths and directories give null without trying to decode; decodeFile can still
        // return null for a file that is not an image.
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static void save(Bitmap bitmap, String dir, String fileName) {
        // The extension check ignores case: "a.PNG" is saved as PNG, while "a.webp" or a name
        // without an extension falls to JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(new File(dir, fileName));
            // Quality 100 is the highest JPEG setting, and PNG is lossless and ignores it. Errors
            // are only printed, so callers cannot tell whether the file was written.
            bitmap.compress(format, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress throws.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
