/*
 * Launches the KYMH activity under Robolectric through a launcher intent whose component names the
 * com.galralix.jlyy package, lets queued executor work run, then prints whether the activity is
 * still alive and the URL its WebView last loaded.
 */
package com.dravonex.kymh;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Wait;

import static org.robolectric.Shadows.shadowOf;

/** Starts the kymh app through its launcher intent: mvn -B test -Dtest=StartKymh */
@RunWith(RobolectricTestRunner.class)
public class StartKymh {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH");
        KYMH activity = Robolectric.buildActivity(KYMH.class, launch).setup().get();
        // Called after setup and before the WebView is read, so work queued during startup has run
        // first.
        Wait.drainExecutor();
        System.out.println("kymh KYMH resumed: " + !activity.isFinishing() + ", loaded "
                + shadowOf((WebView) KYMH.mWebView.getView()).getLastLoadedUrl());
    }
}
