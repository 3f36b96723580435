/*
 * Receives the SDK's result for creating a group and relays it to Cordova. Code 200 forwards the
 * new group through JlyyGroupHelper.sendGroupInfo, and any other code is logged and sent back as
 * an error.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.apache.cordova.CallbackContext;

final class GroupCreateListener implements ECGroupManager.OnCreateGroupListener {

    final CallbackContext callback;

    GroupCreateListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onCreateGroupComplete(ECError e, ECGroup group) {
        // Only exactly 200 counts as success here; the join listener also accepts 590017.
        if (e.errorCode == 200) {
            JlyyGroupHelper.sendGroupInfo(group, this.callback);
            Log.i("IMGroupHelper", "创建群组/讨论组成功~");
        } else {
            Log.e("IMGroupHelper", "创建群组/讨论组失败 , errorCode=" + e.errorCode);
            CordovaUtil.sendError(e.errorCode, callback);
        }
    }
}
