/*
 * Answers a queryOwnGroups request. On code 200 with a non-null list, the groups go to JS as a
 * JSON array via JlyyGroupHelper.groupListToJson; otherwise only the error code is sent.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

import org.apache.cordova.CallbackContext;

final class OwnGroupsQueryListener implements ECGroupManager.OnQueryOwnGroupsListener {

    final CallbackContext callback;

    OwnGroupsQueryListener(CallbackContext callbackcontext) {
        callback = callbackcontext;
    }

    public final void onQueryOwnGroupsComplete(ECError ecerror, List<ECGroup> list) {
        // A 200 code with a null list counts as failure, so JS then receives 200 as a bare result
        // code.
        if (200 == ecerror.errorCode && null != list) {
            Log.i("ECKitDevice", "查询群组/讨论组列表成功，群组个数为：" + list.size() + "个");
            JlyyGroupHelper.groupListToJson(list, callback);
        } else {
            Log.e("ECKitDevice", "查询群组/讨论组列表失败, errorCode=" + ecerror.errorCode);
            CordovaUtil.sendResultCode(ecerror.errorCode, callback);
        }
    }
}
