/*
 * Reports the outcome of leaving a group to Cordova. Code 200 gives a plain success with no data,
 * and any other code is logged and passed back as an error code; the group id argument goes
 * unused.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

 final class GroupQuitListener implements ECGroupManager.OnQuitGroupListener {
    final CallbackContext callback;
    GroupQuitListener(CallbackContext cb)
    {
        this.callback = cb;
    }
    @Override
    public void onQuitGroupComplete(ECError e,String id){
        if(e.errorCode == 200)
        {
            Log.i("IMGroupHelper", "退出群组成功~");
            CordovaUtil.sendSuccess(callback);
        }
        else
        {
            Log.e("IMGroupHelper", "退出群组失败, errorCode= " + e.errorCode);
          CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
