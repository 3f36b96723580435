/*
 * Delivers the result of a group member query to Cordova. Success needs code 200 and a non-null
 * list, which is handed to JlyyGroupHelper.memberListToJson; otherwise the error code is sent.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

import org.apache.cordova.CallbackContext;

final class GroupMembersQueryListener implements ECGroupManager.OnQueryGroupMembersListener {
    final CallbackContext callback;
    GroupMembersQueryListener(CallbackContext cb) {
        this.callback = cb;
    }
    @Override
    public void onQueryGroupMembersComplete(ECError e,List<ECGroupMember> list) {
        // Code 200 with a null list still takes the error branch, so the caller receives 200 as an
        // error code.
        if ((e.errorCode == 200) && (list != null)) {
            Log.i("IMGroupHelper", "查询群/讨论组成员成功~");
            JlyyGroupHelper.memberListToJson(list,callback);
        } else {
            Log.e("IMGroupHelper", "查询群/讨论组成员失败 , errorCode=" + e.errorCode);
            CordovaUtil.sendError(e.errorCode,this.callback);
        }
    }
}
