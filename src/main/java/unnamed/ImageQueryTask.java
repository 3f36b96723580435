package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.galralix.jlyy.KYMH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;

/**
 * Lists JPEG and PNG images from external media, newest first, and hands them to the manager as
 * string maps.
 */
class ImageQueryTask implements Runnable {

    final ImDeviceManager helper;

    final CallbackContext callback;

    ImageQueryTask(ImDeviceManager imdevicemanager, CallbackContext callbackcontext) {
        helper = imdevicemanager;
        callback = callbackcontext;
    }

    public void run() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentresolver = KYMH.contextMain.getContentResolver();
        String projection[] = new String[4];
        projection[0] = "_id";
        projection[1] = "_display_name";
        projection[2] = "_data";
        projection[3] = "_size";
        String mimeTypes[] = new String[2];
        mimeTypes[0] = "image/jpeg";
        mimeTypes[1] = "image/png";
        // The two placeholders in the selection are bound in order to the two MIME types in mimeTypes.
        Cursor cursor = contentresolver.query(uri, projection, "mime_type=? or mime_type=?", mimeTypes, "date_modified desc");
        Cursor cursor1 = cursor != null ? cursor : new MatrixCursor(projection);
        // No media provider gives a null cursor: an empty one stands in, so the list is empty.
        Log.e("TAG", cursor1.getCount() + "");
        List<HashMap<String, String>> arraylist = new ArrayList<>();
        do {
            if (!cursor1.moveToNext())
                break;
            HashMap<String, String> hashmap = new HashMap<>();
            // Every value, size included, is read projection a string; a missing column index would make
            // getString fail.
            hashmap.put("src", cursor1.getString(cursor1.getColumnIndex("_data")));
            hashmap.put("imageId", cursor1.getString(cursor1.getColumnIndex("_id")));
            hashmap.put("imageName", cursor1.getString(cursor1.getColumnIndex("_display_name")));
            hashmap.put("imageInfo", cursor1.getString(cursor1.getColumnIndex("_size")));
            arraylist.add(hashmap);
        } while (true);
        cursor1.close();
        // The list may be empty when no image matches; it is still passed on.
        helper.sendImageList(arraylist, callback);
    }
}
