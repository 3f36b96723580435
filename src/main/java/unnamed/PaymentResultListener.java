/*
 * Positive button of BocomPayment's result dialog: when pressed, it reports the outcome to the
 * Cordova callback and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import org.apache.cordova.PluginResult;

/**
 * 支付结果处理.
 */
class PaymentResultListener implements DialogInterface.OnClickListener {

	final BocomPayment payment;
	final int resultCode ;
	PaymentResultListener(BocomPayment payment,int resultCode) {
		this.payment = payment;
		this.resultCode = resultCode;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only code 1 counts as success; any other value, including 0, is sent as an error.
		if(1 == resultCode){
			payment.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,"支付成功"));
		}else{
			payment.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"支付失败"));
		}
		dialog.dismiss();
	}

}
