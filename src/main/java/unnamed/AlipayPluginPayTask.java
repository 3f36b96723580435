/*
 * Runs the Alipay SDK's pay call on a worker thread using the signed order string. It then posts
 * the raw result string to the plugin's resultHandler as a PAY_RESULT message and clears the
 * shared paying flag.
 */
package unnamed;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 用于调用支付宝客户端支付宝支付的线程
 */
class AlipayPluginPayTask implements Runnable {

	final AlipayPlugin payment;
	
	final String orderInfo;
	
	AlipayPluginPayTask(AlipayPlugin payment, String orderInfo) {
		this.payment = payment;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(payment.plugin.cordova.getActivity());
		String result = alipay.pay(orderInfo, true);
		Message msg = new Message();
		msg.what = AlipayPlugin.PAY_RESULT;
		msg.obj = result;
		payment.resultHandler.sendMessage(msg);
		AlipayPlugin.paying = false;
	}

}
