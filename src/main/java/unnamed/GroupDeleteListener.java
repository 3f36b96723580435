/*
 * Turns the SDK's result of dissolving a group or discussion group into a Cordova reply. Code 200
 * sends a plain success, any other code is logged and passed back as an error, and the returned id
 * is not used.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class GroupDeleteListener implements ECGroupManager.OnDeleteGroupListener {
    final CallbackContext callback;
    GroupDeleteListener(CallbackContext cb)
    {
        this.callback = cb;
    }
    @Override
    public void onDeleteGroupComplete(ECError e,String id){
        if(e.errorCode == 200)
        {
            Log.i("IMGroupHelper", "解散群组/谈论组成功~");
          CordovaUtil.sendSuccess(callback);
        }
        else
        {
            Log.e("IMGroupHelper", "解散群组/谈论组失败, errorCode=" + e.errorCode);
          CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
