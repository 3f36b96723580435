/*
 * Sends the launcher badge-update broadcast for this package, naming the class of the context that
 * ChatSessionState reports.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：发送启动器的角标广播（是否显示由启动器决定）。
 */
public class BadgeUtil {

    public static void setBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class comes from the group helpers' context, not from the context argument, so a
        // helper must have been given a context first.
        intent.putExtra("badge_count_class_name", ChatSessionState.getContext().getClass().getName());
        context.sendBroadcast(intent);
    }
}
