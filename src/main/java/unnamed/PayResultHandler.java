/*
 * Turns the raw Alipay result posted by AlipayPayTask into a Cordova callback on this handler's
 * thread. PayResult parses the string, and only the status "9000" yields OK with a message. Every
 * other status, including null, sends ERROR with no message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.apache.cordova.PluginResult;

class PayResultHandler extends Handler {
    final AlipayPaymentHelper helper;

    PayResultHandler(AlipayPaymentHelper helper) {
        this.helper = helper;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case AlipayPaymentHelper.MSG_PAY_RESULT:
                PayResult payResult = new PayResult((String)msg.obj);
                payResult.parseResult();
                String resultStatus = payResult.getResultStatus();
                if(TextUtils.equals(resultStatus, "9000")) {
                    this.helper.callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "交易处理成功！"));
                } else {
                    this.helper.callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                }
                break;
        }
    }
}
