/*
 * Delivers the members of a group or discussion group. On success the list and the callback are
 * handed to GroupHelper.membersToJson; otherwise the error code is logged and returned to the page
 * as an integer.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

import org.apache.cordova.CallbackContext;

final class QueryGroupMembersCallback implements ECGroupManager.OnQueryGroupMembersListener {
    private static final String TAG = "IMGroupHelper";

    final CallbackContext callback;

    QueryGroupMembersCallback(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onQueryGroupMembersComplete(ECError ecError, List<ECGroupMember> eCGroupMembers) {
        // A 200 code with a null list still counts as failure, so the page receives 200 as the
        // error value.
        if (ecError.errorCode == 200 && eCGroupMembers != null) {
            Log.i(TAG, "查询群/讨论组成员成功~");
            GroupHelper.membersToJson(eCGroupMembers, callback);
            return;
        }
        Log.e(TAG, "查询群/讨论组成员失败 , errorCode=" + ecError.errorCode);
        CordovaUtils.sendIntResult(ecError.errorCode, callback);
    }
}
