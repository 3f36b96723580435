/*
 * Shared static state for IM notifications: the session currently open and a notice switch per
 * group, both guarded by the class lock, plus getContext, which picks whichever group helper has a
 * context.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前会话与群消息提醒设置（内存中），供两套 IM 代码判断是否弹出通知。
 */
public class ChatSessionState {

    /**
     * Null until setCurrentSessionId is called.
     */
    private static String currentSessionId;

    /**
     * Only touched inside static synchronized methods, so this plain HashMap is guarded by the
     * class lock.
     */
    private static final Map<String, Boolean> groupNotice = new HashMap<String, Boolean>();

    public static synchronized void setCurrentSessionId(String sessionId) {
        currentSessionId = sessionId;
    }

    public static synchronized String getCurrentSessionId() {
        return currentSessionId;
    }

    /**
     * isNoticeArr: [{"groupId": "g1", "groupIsNotice": false}, ...]
     */
    public static synchronized void saveGroupNoticeStates(JSONArray isNoticeArr) {
        // A null array is treated as empty, leaving the saved states as they are.
        for (int i = 0; isNoticeArr != null && i < isNoticeArr.length(); i++) {
            JSONObject item = isNoticeArr.optJSONObject(i);
            if (item != null && item.has("groupId")) {
                // Items without groupId are skipped, and a missing groupIsNotice counts as true,
                // so {"groupId":"g1"} enables g1. A repeated groupId keeps the last value, and
                // entries are never removed.
                groupNotice.put(item.optString("groupId"), item.optBoolean("groupIsNotice", true));
            }
        }
    }

    public static synchronized boolean isGroupNotifyEnabled(String sessionId) {
        Boolean enabled = groupNotice.get(sessionId);
        // Unknown sessions count as enabled; only an explicit false turns notices off.
        return enabled == null || enabled;
    }

    /**
     * The context the group helpers were given (jlyy or kymh).
     */
    public static Context getContext() {
        // The jlyy helper's context wins, and the result is null when neither helper has one. This
        // method is not synchronized.
        return JlyyGroupHelper.getContext() != null ? JlyyGroupHelper.getContext() : GroupHelper.getContext();
    }
}
