/*
 * Starts KYMH through its launcher intent, drains its executor and prints whether it is still
 * running and which URL its WebView loaded last, without asserting anything.
 */
package com.galralix.jlyy;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Wait;

import static org.robolectric.Shadows.shadowOf;

/** Starts the jlyy app through its launcher intent: mvn -B test -Dtest=StartJlyy */
@RunWith(RobolectricTestRunner.class)
public class StartJlyy {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.galralix.jlyy.KYMH");
        KYMH activity = Robolectric.buildActivity(KYMH.class, launch).setup().get();
        Wait.drainExecutor();
        // isFinishing is printed negated, so true means the activity kept running.
        System.out.println("jlyy KYMH resumed: " + !activity.isFinishing() + ", loaded "
                + shadowOf((WebView) KYMH.mWebView.getView()).getLastLoadedUrl());
    }
}
