/*
 * Relays the SDK's group-detail result to a Cordova callback. Code 200 sends the group as JSON
 * through JlyyGroupHelper.sendGroupInfo, and any other code is sent back as a bare result code.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.apache.cordova.CallbackContext;

final class GroupDetailListener implements ECGroupManager.OnGetGroupDetailListener {

    final CallbackContext callback;

    GroupDetailListener(CallbackContext callbackcontext) {
        callback = callbackcontext;
    }

    public void onGetGroupDetailComplete(ECError ecerror, ECGroup ecgroup) {
        if (200 == ecerror.errorCode) {
            Log.i("IMGroupHelper", "查询群组/讨论组详情成功~ ");
            JlyyGroupHelper.sendGroupInfo(ecgroup, callback);
        } else {
            Log.e("IMGroupHelper", "查询群组/讨论组详情失败 , errorCode=" + ecerror.errorCode);
            CordovaUtil.sendResultCode(ecerror.errorCode, callback);
        }
    }
}
