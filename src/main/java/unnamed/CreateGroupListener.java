/*
 * Receives the SDK's create-group result. On code 200 the returned group is serialized and sent by
 * GroupHelper.groupDetailToJson; any other code is sent alone through CordovaUtils.sendIntResult.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.apache.cordova.CallbackContext;

final class CreateGroupListener implements ECGroupManager.OnCreateGroupListener{
    final CallbackContext callback;


    CreateGroupListener(CallbackContext callback) {
        this.callback = callback;
    }



    @Override
    public void onCreateGroupComplete(ECError error, ECGroup group) {
        if (error.errorCode == 200) {

            // The success log is written only after the result has been handed over.
            GroupHelper.groupDetailToJson(group, callback);
            Log.i("IMGroupHelper", "创建群组/讨论组成功~");
        } else {

            Log.e("IMGroupHelper", "创建群组/讨论组失败 , errorCode=" + error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
