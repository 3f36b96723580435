/*
 * Logs whether setting the logged-in user's nickname succeeded; it keeps a reference to its
 * ECConnectListener but never reads it.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;

class PersonInfoListener implements ECChatManager.OnSetPersonInfoListener {
    final ECConnectListener parent;

    PersonInfoListener(ECConnectListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSetPersonInfoComplete(ECError error, int version) {
        // Only code 200 counts as success; any other code is logged with its number.
        if (200 == error.errorCode) {
            Log.i("ECKitDevice", "设置用户信息成功~");
        } else {
            Log.i("ECKitDevice", "设置用户信息错误" + error.errorCode);
        }
    }
}
