/*
 * Relays the result of changing a group's information to Cordova. On code 200 the updated group
 * from the SDK goes through JlyyGroupHelper.sendGroupInfo before the log line, and any other code
 * is logged and returned as an error.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.apache.cordova.CallbackContext;

final class GroupModifyListener implements ECGroupManager.OnModifyGroupListener {
    final CallbackContext callback;
    GroupModifyListener(CallbackContext callback) {
        this.callback = callback;
    }
    @Override
    public void onModifyGroupComplete(ECError e,ECGroup group)
    {
        if(e.errorCode == 200)
        {
            JlyyGroupHelper.sendGroupInfo(group, this.callback);
            Log.i("IMGroupHelper", "修改群组信息成功~");
        }
        else
        {
            Log.e("IMGroupHelper", "修改群组信息失败，errorCode=" + e.errorCode);
          CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
