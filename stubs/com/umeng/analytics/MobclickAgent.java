// Stand-in for the UMeng analytics SDK: plain stand-in that logs and counts resume/pause (sends nothing).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static volatile int resumeCount;
    public static volatile int pauseCount;

    public static void onResume(Context context) {
        resumeCount++;
        Log.d("MobclickAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        pauseCount++;
        Log.d("MobclickAgent", "onPause " + context.getClass().getName());
    }
}
