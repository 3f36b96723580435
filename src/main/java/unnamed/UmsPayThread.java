/*
 * Runs UmsPayment.doPayment on its own thread, off the caller's thread.
 */
package unnamed;

class UmsPayThread extends Thread {
	final UmsPayment payment;
	UmsPayThread(UmsPayment payment){
		this.payment = payment;
	}
	@Override
	public void run() {
		this.payment.doPayment();
	}
}
