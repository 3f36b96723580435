// Stand-in for the Weibo share activity (kymh): plain share stand-in with no Weibo service behind it.
// Sends the "shareArgs" [title, description, url] to the Weibo client app with ACTION_SEND and hands
// its answer back: RESULT_OK shared, RESULT_CANCELED cancelled, RESULT_FIRST_USER error (also when the
// client is not installed).
package com.dravonex.kymh.share.weibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WbResActivity extends Activity {

    static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] args = getIntent().getStringArrayExtra("shareArgs");
        try {
            getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            StringBuilder text = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                if (args[i] != null) text.append(text.length() > 0 ? "\n" : "").append(args[i]);
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIBO_PACKAGE)
                    .putExtra(Intent.EXTRA_SUBJECT, args[0]).putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivityForResult(send, REQUEST_SEND);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode == RESULT_OK || resultCode == RESULT_CANCELED ? resultCode : RESULT_FIRST_USER);
        finish();
    }
}
