// Stand-in for the UMeng analytics SDK: plain stand-in that only stores the channel (sends nothing).
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

    private static volatile String channel;

    public static void setChannel(String c) {
        channel = c;
        Log.d("AnalyticsConfig", "channel " + c);
    }

    public static String getChannel() {
        return channel;
    }
}
