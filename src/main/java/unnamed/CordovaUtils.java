/*
 * Static helpers for a Cordova plugin layer: MD5 hex hashing, a chunk count derived from file
 * size, file-extension and bitmap-bounds lookups, and deletion of the image cache directory. Most
 * result senders wrap a payload in an OK PluginResult with keep-callback set, so the same
 * JavaScript callback can receive more results later. callJs instead pushes data into the page by
 * loading a javascript: URL into KYMH.mWebView. The one shared state is the static MessageDigest,
 * which is created on first use and then reused by every md5 call.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.dravonex.kymh.KYMH;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaUtils {

	private static MessageDigest digest = null;


	/**
	 * Hashes the bytes of text in the platform default charset and returns 32 uppercase hex
	 * characters; if MD5 cannot be obtained it returns an empty string.
	 */
	public static String md5(String text) {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		if (digest != null) {
			digest.update(text.getBytes());
			// digest() finishes the hash and resets the shared digest, so the next call starts
			// from a clean state.
			byte[] md5Bytes = digest.digest();
			return bytesToHex(md5Bytes);
		}
		return "";
	}

	/**
	 * 计算分块数（1~60，文件不存在时为0）
	 */
	public static int getChunkCount(String path) {
		// This starting value is overwritten in every branch below.
		int chunkCount = 60;
		File file = new File(path);
		if (!file.exists())
			chunkCount = 0;
		else {
			// Example: 1300 bytes gives 1300 / 650 = 2 chunks and 1400 bytes 3; 50000 bytes gives 77, which is
			// capped to 60 below.
			int count = (int) Math.ceil(file.length() / 650.0);
			if (count > 60) {
				chunkCount = 60;
			}
			else if (count < 1) {
				chunkCount = 1;
			}
			else
				chunkCount = count;
		}
		return chunkCount;
	}

	public static String bytesToHex(byte[] md5Bytes) {
		String hex = "";
		for (int i = 0; i < md5Bytes.length; i++) {
		      // Masking maps signed bytes to 0..255, for example byte -1 becomes 255, giving "ff".
		      int val = md5Bytes[i] & 0xff;
		      // Values below 16 get a leading zero so every byte takes two characters, for example
		      // 10 becomes "0a" and then "0A" after upper-casing.
		      if (val < 16) {
		        hex += "0" + Integer.toHexString(val);
		      } else {
			    hex += Integer.toHexString(val);
		      }
		    }

		  return hex.toUpperCase();
	}

	/**
	 * 调用到Js层
	 */
	public static void callJs(JSONObject json, String methodName){
		// Builds a URL of the form javascript:jsInterface.name({...}), so the page must define
		// jsInterface with that method; the JSON text becomes the call's argument literal.
		KYMH.mWebView.loadUrl("javascript:jsInterface." + methodName + "(" + json.toString()
				+ ")");
	}

	/**
	 * Sends an OK result with no payload and keeps the callback registered; a null context is
	 * ignored.
	 */
	public static void sendKeepCallback(CallbackContext callbackContext){
		if(null != callbackContext) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
		}
	}
	public static void sendIntResult(int code, CallbackContext callbackContext){
		if(null != callbackContext) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, code);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
		}
	}

	public static void sendListResult(List<?> list, CallbackContext callbackContext){
		// The list is serialized by Gson and reparsed into a JSONArray; if parsing fails, the
		// error is logged and no result reaches JavaScript.
		Gson gson = new Gson();
		JSONArray jsonArr;
		try {
			jsonArr = new JSONArray(gson.toJson(list));
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonArr);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
		} catch (JSONException e) {
			Log.i("ECKitDevice", "发送查询结果至JS错误~");
			e.printStackTrace();
		}
	}
	public static void sendArrayResult(JSONArray arr, CallbackContext callbackContext){
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, arr);
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}
	public static void sendObjectResult(JSONObject json, CallbackContext callbackContext){
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}

	/**
	 * 获取文件拓展名
	 *
	 * @return 如果文件名为空或没有拓展名，则返回空字符串
	 */
	public static String getFileExtension(String filename) {
		if (filename != null && filename.length() > 0) {
			int i = filename.lastIndexOf('.');
			// Requires a dot that is not the last character: "a.tar.gz" gives "gz", ".bashrc"
			// gives "bashrc", and "a." gives "".
			if (i > -1 && i < filename.length() - 1) {
				return filename.substring(i + 1);
			}
		}
		return "";
	}

	public static final BitmapFactory.Options decodeBounds(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth, outHeight and outMimeType
		// without loading pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		return opts;
	}

	/**
	 * 清空图片缓存
	 */
	public static void clearCache(CallbackContext callbackContext){
		File file = new File(ImStoragePaths.imagePath);
		if(file.exists()){
			// This removes the cache directory itself as well as its contents; OK is then sent
			// whether or not the directory existed.
			deleteRecursive(file);
		}
		sendKeepCallback(callbackContext);
	}

	private static void deleteRecursive(File fileOrDirectory) {
		// Children are deleted first because File.delete does not remove a directory that still
		// has entries.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

}
