/*
 * Handles the PAY_RESULT messages posted by AlipayPluginPayTask. It parses the SDK result string
 * with PayResult and reports OK to the JavaScript callback only when resultStatus equals "9000";
 * any other status is reported as ERROR with no message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.apache.cordova.PluginResult;

class PaymentResultHandler extends Handler {

	final AlipayPlugin payment;
	
	PaymentResultHandler(AlipayPlugin payment){
		// The no-argument Handler constructor binds to the constructing thread's looper, so
		// handleMessage runs on that thread.
		super();
		this.payment = payment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AlipayPlugin.PAY_RESULT:
			PayResult payResult = new PayResult((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				payment.callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "交易处理成功！"));
			} else {
				payment.callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
			}
			break;
		// Any other message code is ignored.
		default:	
			break;
		}
	}

}
