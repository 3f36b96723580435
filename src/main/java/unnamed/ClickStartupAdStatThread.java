/*
 * Records a clickStartupAd operation on startupAdPage in its own thread, so the click handler does
 * not wait for it.
 */
package unnamed;

class ClickStartupAdStatThread extends Thread {
    final StartupClickListener listener;

    ClickStartupAdStatThread(StartupClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.parent.kymh.startupAdPage.saveOperationRecord("startupPage", "clickStartupAd");
    }
}
