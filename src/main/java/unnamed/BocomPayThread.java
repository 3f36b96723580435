/*
 * Runs BocomPayment.doPayment on its own thread, off the caller's thread.
 */
package unnamed;

class BocomPayThread extends Thread {
	
	final BocomPayment payment;

	BocomPayThread(BocomPayment payment) {
		this.payment = payment;

	}

	@Override
	public void run() {
		this.payment.doPayment();
	}
}
