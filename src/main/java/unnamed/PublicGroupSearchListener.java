/*
 * Returns public group search results to Cordova. Success needs code 200 and a non-null list,
 * which JlyyGroupHelper.groupListToJson converts and sends. A null list with code 200 is still
 * reported as error 200.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

import org.apache.cordova.CallbackContext;

final class PublicGroupSearchListener implements ECGroupManager.OnSearchPublicGroupsListener {
    final CallbackContext callback;

    PublicGroupSearchListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onSearchPublicGroupsComplete(ECError e,List<ECGroup> list) {
        if ((e.errorCode == 200) && (list != null)) {
            JlyyGroupHelper.groupListToJson(list, this.callback);
            Log.i("IMGroupHelper", "检索群组/讨论组成功~");
        } else {
            Log.e("IMGroupHelper", "检索群组/讨论组失败, errorCode=" + e.errorCode);
            CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
