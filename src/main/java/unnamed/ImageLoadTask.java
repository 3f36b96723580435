/*
 * Collects the device's JPEG and PNG images from MediaStore, newest modified first, on a thread
 * started by ECKitManager.loadImages, and passes them to the manager's sendImageList, which trims
 * the list and answers the waiting callback. Each image becomes a map with the keys src (file
 * path), imageId, imageName and imageInfo, the last holding the size column as text.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import com.dravonex.kymh.KYMH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;

class ImageLoadTask implements Runnable {
    final ECKitManager parent;
    final CallbackContext context;

    ImageLoadTask(ECKitManager parent, CallbackContext context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void run() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = KYMH.contextMain.getContentResolver();
        String[] projection = { MediaColumns._ID, Media.DISPLAY_NAME, Media.DATA, MediaColumns.SIZE };
        String[] IMG_FORMAT = { "image/jpeg", "image/png" };
        // The two placeholders are filled by IMG_FORMAT in order, so the query matches rows whose
        // MIME type is image/jpeg or image/png, sorted by DATE_MODIFIED in descending order.
        String selection = Media.MIME_TYPE + "=?" + " or " + Media.MIME_TYPE + "=?";
        Cursor mCursor = mContentResolver.query(mImageUri, projection, selection, IMG_FORMAT, Media.DATE_MODIFIED + " desc");
        // No media provider gives a null cursor: an empty one stands in, so the list is empty.
        if (mCursor == null) mCursor = new MatrixCursor(projection);
        Log.e("TAG", mCursor.getCount() + "");
        List<HashMap<String, String>> mImgs = new ArrayList<HashMap<String, String>>();
        while (mCursor.moveToNext()) {
            HashMap<String, String> imgInfo = new HashMap<String, String>();
            imgInfo.put("src", mCursor.getString(mCursor.getColumnIndex(Media.DATA)));
            imgInfo.put("imageId", mCursor.getString(mCursor.getColumnIndex(Media._ID)));
            imgInfo.put("imageName", mCursor.getString(mCursor.getColumnIndex(Media.DISPLAY_NAME)));
            imgInfo.put("imageInfo", mCursor.getString(mCursor.getColumnIndex(MediaColumns.SIZE)));
            mImgs.add(imgInfo);
        }
        mCursor.close();
        // The cursor is already closed, and sendImageList runs on this worker thread rather than
        // the main thread.
        parent.sendImageList(mImgs, context);
    }
}
