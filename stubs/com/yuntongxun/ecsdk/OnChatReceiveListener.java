// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// Called on the main thread for the account that is logged in with this listener.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {
    void OnReceivedMessage(ECMessage message);

    void onOfflineMessageCount(int count);

    /** How many offline messages to fetch: -1 all, 0 none, n the latest n (ignored when "receive all" is on). */
    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> messages);

    void onReceiveOfflineMessageCompletion();

    void onReceiveDeskMessage(ECMessage message);

    void onReceiveMessageNotify(ECMessageNotify notify);

    void onServicePersonVersion(int version);

    void onSoftVersion(String version, int mode);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);
}
