/*
 * Runs requestAlipayOrder off the calling thread, because it waits on an HTTP request.
 */
package unnamed;

class RequestOrderThread extends Thread {
    final AlipayPaymentHelper helper;

    RequestOrderThread(AlipayPaymentHelper helper) {
        this.helper = helper;
    }

    public void run() {
        this.helper.requestAlipayOrder();
    }
}
