/*
 * Completion handler for GroupHelper.modifyGroup. On code 200 the ECGroup passed back by the SDK,
 * not the one the caller sent, is serialized through groupDetailToJson; other codes go alone to
 * CordovaUtils.sendIntResult.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.apache.cordova.CallbackContext;

final class ModifyGroupListener implements ECGroupManager.OnModifyGroupListener{
    final CallbackContext callback;
    ModifyGroupListener(CallbackContext callback) {
        this.callback = callback;
    }


    @Override
    public void onModifyGroupComplete(ECError error, ECGroup group) {
        if (error.errorCode == 200) {
            GroupHelper.groupDetailToJson(group ,callback);
            Log.i("IMGroupHelper", "修改群组信息成功~");
        } else {
            Log.e("IMGroupHelper", "修改群组信息失败，errorCode="+error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
