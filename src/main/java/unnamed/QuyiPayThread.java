/*
 * Runs QuyiPayment.doPayment on its own thread, off the caller's thread.
 */
package unnamed;

class QuyiPayThread extends Thread {
	final QuyiPayment payment;
	QuyiPayThread(QuyiPayment payment ){
		this.payment = payment;
	}
	@Override
	public void run() {
		this.payment.doPayment();
	}
}
