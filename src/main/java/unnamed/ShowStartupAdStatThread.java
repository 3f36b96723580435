/*
 * Records a showStartupAd operation on startupAdPage in its own thread once the dialog has been
 * shown.
 */
package unnamed;

class ShowStartupAdStatThread extends Thread {
    final ShowStartupAdTask task;

    ShowStartupAdStatThread(ShowStartupAdTask task) {
        this.task = task;
    }

    public void run() {
        task.kymh.startupAdPage.saveOperationRecord("startupPage", "showStartupAd");
    }
}
