// Stand-in for the vendor call SDK (jni.*): in-process replacement, written from the project's callers.
package jni.util;

import android.util.Log;

public class Utils {
	/** level as android.util.Log priorities (2 verbose .. 7 assert). */
	public static void PrintLog(int level, String tag, String msg) {
		Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, msg);
	}
}
