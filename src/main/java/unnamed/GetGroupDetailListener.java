/*
 * Completion handler for GroupHelper.getGroupDetail. On code 200 the SDK's ECGroup is mapped by
 * GroupHelper.groupDetailToJson, so its keys match create and modify results; other codes are sent
 * as a bare integer through CordovaUtils.sendIntResult.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.apache.cordova.CallbackContext;

final class GetGroupDetailListener implements ECGroupManager.OnGetGroupDetailListener{
    final CallbackContext callback;
    GetGroupDetailListener( CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onGetGroupDetailComplete(ECError error, ECGroup group) {
        if (error.errorCode == 200) {
            Log.i("IMGroupHelper", "查询群组/讨论组详情成功~ ");
            GroupHelper.groupDetailToJson(group, callback);
        } else {
            Log.e("IMGroupHelper", "查询群组/讨论组详情失败 , errorCode=" + error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
