/*
 * Bridges the jlyy IM code to Cordova. It pushes events into the page by loading javascript: URLs
 * in KYMH.mWebView, and it maps many caller-facing names onto a handful of inherited result
 * senders. Methods in each group behave identically despite their different names, so changing one
 * inherited sender changes every alias that calls it.
 */
package unnamed;

import com.galralix.jlyy.KYMH;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * jlyy twin of CordovaUtils: the same helpers under the names the jlyy IM code uses, calling JS in
 * the jlyy web view and clearing the jlyy image folder.
 */
public class CordovaUtil extends CordovaUtils {

	/**
	 * 调用到Js层：jsInterface.<name>(json)
	 */
	public static void fireEvent(JSONObject json, String name) {
		// The JSON is spliced in as a literal argument: name "onMsg" with {"a":1} loads
		// javascript:jsInterface.onMsg({"a":1}).
		KYMH.mWebView.loadUrl("javascript:jsInterface." + name + "(" + json.toString() + ")");
	}

	/**
	 * sendSuccess, callbackSuccess and notifyBadgeNumberSet are identical aliases of
	 * sendKeepCallback.
	 */
	public static void sendSuccess(CallbackContext callbackContext) {
		sendKeepCallback(callbackContext);
	}

	public static void callbackSuccess(CallbackContext callbackContext) {
		sendKeepCallback(callbackContext);
	}

	public static void notifyBadgeNumberSet(CallbackContext callbackContext) {
		sendKeepCallback(callbackContext);
	}

	/**
	 * sendError, sendResultCode and callbackCode all pass the code unchanged to sendIntResult.
	 */
	public static void sendError(int code, CallbackContext callbackContext) {
		sendIntResult(code, callbackContext);
	}

	public static void sendResultCode(int code, CallbackContext callbackContext) {
		sendIntResult(code, callbackContext);
	}

	public static void callbackCode(int code, CallbackContext callbackContext) {
		sendIntResult(code, callbackContext);
	}

	public static void sendResult(JSONObject json, CallbackContext callbackContext) {
		sendObjectResult(json, callbackContext);
	}

	public static void sendJsonObjDataToJS(JSONObject json, CallbackContext callbackContext) {
		sendObjectResult(json, callbackContext);
	}

	public static void sendJsonArrayDataToJS(JSONArray arr, CallbackContext callbackContext) {
		sendArrayResult(arr, callbackContext);
	}

	public static void callbackList(List<?> list, CallbackContext callbackContext) {
		sendListResult(list, callbackContext);
	}

	/**
	 * All three naming helpers return md5 of their input, so equal inputs share one file name or
	 * id.
	 */
	public static String toFileName(String text) {
		return md5(text);
	}

	public static String urlToFileName(String url) {
		return md5(url);
	}

	public static String generateId(String text) {
		return md5(text);
	}

	/**
	 * The duration is whatever getChunkCount yields for the file.
	 */
	public static int getVoiceDuration(String path) {
		return getChunkCount(path);
	}

	/**
	 * 清空图片缓存（imKit/qy_images）
	 */
	public static void deleteLocalImgFile(CallbackContext callbackContext) {
		File dir = new File(ImStorage.imagesDir);
		// A missing folder is not an error; the callback is answered either way.
		if (dir.exists()) {
			delete(dir);
		}
		sendKeepCallback(callbackContext);
	}

	private static void delete(File file) {
		// Children go first because File.delete fails on a non-empty directory.
		if (file.isDirectory())
			for (File child : file.listFiles())
				delete(child);
		// The result of delete() is ignored, so a file that cannot be removed is kept without
		// notice.
		file.delete();
	}
}
