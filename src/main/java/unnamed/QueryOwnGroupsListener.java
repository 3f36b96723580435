/*
 * Handles the SDK's list of groups the current user belongs to. Success needs both code 200 and a
 * non-null list; an empty list still counts and yields an empty JSON array via
 * GroupHelper.groupsToJson, while a 200 with a null list falls to the failure branch and sends 200
 * through sendIntResult.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

import org.apache.cordova.CallbackContext;

/**
 * 查询已加入群组列表回调
 *
 */
final class QueryOwnGroupsListener implements ECGroupManager.OnQueryOwnGroupsListener{
    final  CallbackContext callback;
    QueryOwnGroupsListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups) {
        if (200 == error.errorCode && groups != null) {
            Log.i("ECKitDevice", "查询群组/讨论组列表成功，群组个数为：" + groups.size() + "个");
            GroupHelper.groupsToJson(groups, callback);
        } else {
            Log.e("ECKitDevice", "查询群组/讨论组列表失败, errorCode=" + error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
