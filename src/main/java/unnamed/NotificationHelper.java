/*
 * Shows IM message notifications through one shared instance. Every notification uses a single id,
 * so each new message replaces the last one. The NotificationManager is captured on the first
 * show, and the cancel methods do nothing before that.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * 新消息状态栏通知：一次只保留一条 IM 通知，点击打开应用（extras sessionId / msgType）。
 */
public class NotificationHelper {

    /**
     * One fixed id for all IM notifications; calling notify with the same id replaces the
     * notification already shown.
     */
    private static final int NOTIFY_ID = 0x1001;
    private static final String CHANNEL_ID = "im_message";
    private static NotificationHelper instance;
    /**
     * Set only by showNotification.
     */
    private NotificationManager manager;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * 取消之前的 IM 通知
     */
    public void prepareNotification() {
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }

    public void clearNotification() {
        prepareNotification();
    }

    @SuppressWarnings("deprecation")
    public void showNotification(Context context, String text, String title, String sessionId, int msgType) {
        // Fetched again on every call and kept for the cancel methods.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Android 8 and later require a channel; creating a channel that already exists is a
        // no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        if (TextUtils.isEmpty(text)) {
            // Empty text gets a placeholder by type: 4 is picture, 2 is voice, 5 is file, and any
            // other type stays empty.
            text = msgType == 4 ? "[图片]" : msgType == 2 ? "[语音]" : msgType == 5 ? "[文件]" : "";
        }
        // Targets the given context's own class, with the main action and launcher category;
        // NEW_TASK lets a non-activity context start it.
        Intent intent = Intent.makeMainActivity(new ComponentName(context, context.getClass()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sessionId", sessionId).putExtra("msgType", msgType);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the latest sessionId and msgType. FLAG_IMMUTABLE is added on Android 6 and
        // later.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Auto-cancel removes the notification on tap; DEFAULT_ALL uses the default sound,
        // vibration and lights.
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(text)
                .setTicker(text).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pending);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
