/*
 * Records a clickCloseBtn operation for the startup page on startupAdPage, in its own thread so
 * the close click returns at once.
 */
package unnamed;

class CloseStartupAdStatThread extends Thread {
    final StartupCloseClickListener listener;

    CloseStartupAdStatThread(StartupCloseClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.parent.kymh.startupAdPage.saveOperationRecord("startupPage", "clickCloseBtn");
    }
}
