/*
 * Worker thread that runs the owner's pay-data request off the caller's thread.
 */
package unnamed;

class PayRequestThread extends Thread{

	final ApkPayPlugin owner;
	
		PayRequestThread(ApkPayPlugin apkPayPlugin) {
		owner=apkPayPlugin;
	}
	
	@Override
	public void run() {
		owner.requestPayData();
	}
	
}
