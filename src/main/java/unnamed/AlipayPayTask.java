/*
 * Runs one Alipay SDK payment on a worker thread, because pay returns only once the payment ends.
 * It posts the raw result string to the helper's handler as MSG_PAY_RESULT, then clears the static
 * isPaying flag so a new payment may start.
 */
package unnamed;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayTask implements Runnable {
    final AlipayPaymentHelper helper;
    final String orderInfo;

    AlipayPayTask(AlipayPaymentHelper helper, String orderInfo) {
        this.helper = helper;
        this.orderInfo = orderInfo;
    }

    public void run() {
        PayTask alipay = new PayTask(this.helper.plugin.cordova.getActivity());
        String result = alipay.pay(this.orderInfo, true);
        Message msg = new Message();
        msg.what = AlipayPaymentHelper.MSG_PAY_RESULT;
        msg.obj = result;
        this.helper.payHandler.sendMessage(msg);
        AlipayPaymentHelper.isPaying = false;
    }
}
