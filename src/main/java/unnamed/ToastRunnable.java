/*
 * BocomPayment.showToast posts this to the UI thread. It reuses the single Toast held on the
 * payment, so a new message replaces the text being shown.
 */
package unnamed;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	final BocomPayment payment;
	final String message;
	ToastRunnable(BocomPayment payment,String message){
		this.payment = payment;
		this.message = message;
	}
	@Override
	public void run() {
		if (payment.toast == null) { 
			payment.toast = Toast.makeText(payment.plugin.cordova.getActivity(), message, Toast.LENGTH_LONG);
		} else {
			payment.toast.setText(message);
		}
		payment.toast.show();
		
	}

}
