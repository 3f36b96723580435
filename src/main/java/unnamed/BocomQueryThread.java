/*
 * Runs BocomPayment.queryPaymentStatus on its own thread, off the caller's thread.
 */
package unnamed;

class BocomQueryThread extends Thread {
	final BocomPayment payment;
	BocomQueryThread(BocomPayment payment){
		this.payment = payment;
	}
	@Override
	public void run(){
		payment.queryPaymentStatus();
	}
}
