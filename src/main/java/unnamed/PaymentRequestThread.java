/*
 * Thread whose only job is to run the plugin's requestPayInfo, so the blocking HTTP call runs off
 * the caller's thread.
 */
package unnamed;

/**
 * 用于请求后台交易相关信息
 */
class PaymentRequestThread extends Thread {

	final AlipayPlugin payment;
	
	PaymentRequestThread(AlipayPlugin payment) {
		super();
		this.payment = payment;
	}

	@Override
	public void run() {
		this.payment.requestPayInfo();
	}

}
