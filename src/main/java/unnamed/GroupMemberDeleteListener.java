/*
 * Reports the result of removing a member from a group or discussion group to Cordova. Code 200
 * sends a plain success, and any other code is logged and returned as an error; the id and member
 * arguments are unused.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class GroupMemberDeleteListener implements ECGroupManager.OnDeleteGroupMembersListener {
    final CallbackContext callback;
    GroupMemberDeleteListener(CallbackContext cb) {
        this.callback = cb;
    }
    @Override
    public void onDeleteGroupMembersComplete(ECError e,String id,String member) {
        if(e.errorCode == 200)
        {
            Log.i("IMGroupHelper", "剔出群组/讨论组成员成功~");
          CordovaUtil.sendSuccess(callback);
        }
        else
        {
            Log.e("IMGroupHelper", "剔出群组/讨论组成员失败 , errorCode=" + e.errorCode);
          CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
