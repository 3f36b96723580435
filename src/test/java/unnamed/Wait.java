/*
 * Test helpers that run the main looper until a condition holds or ten seconds pass, and that wait
 * on the app's executor.
 */
package unnamed;

import android.os.Looper;

import com.dravonex.kymh.application.KymhApp;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds; drains the app's executor. */
public class Wait {
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked before each idle, so a condition still false after ten seconds fails the
            // test.
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success runs tasks posted by the work that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void drainExecutor() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds waits on an empty task submitted to the app's executor,
            // then runs the main looper, so main-thread tasks posted between rounds also run.
            KymhApp.instance.getExecutor().submit(new Runnable() { public void run() { } }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
