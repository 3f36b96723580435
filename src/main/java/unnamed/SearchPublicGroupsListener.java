/*
 * Completion handler for GroupHelper.searchPublicGroups. Success requires code 200 and a non-null
 * list, flattened by GroupHelper.groupsToJson into the same array shape as the own-groups query;
 * otherwise the code is sent alone, so a 200 with a null list arrives as the integer 200.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

import org.apache.cordova.CallbackContext;

final class SearchPublicGroupsListener implements ECGroupManager.OnSearchPublicGroupsListener{
    final CallbackContext callback;
    SearchPublicGroupsListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups) {
        if (error.errorCode == 200 && groups != null) {

            GroupHelper.groupsToJson(groups, callback);
            Log.i("IMGroupHelper", "检索群组/讨论组成功~");
        } else {

            Log.e("IMGroupHelper", "检索群组/讨论组失败, errorCode=" + error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
