/*
 * Builds the fullscreen ad dialog stored in KYMH.adDialog but does not show it. Type 1 fills it
 * with the startup ad from startupAdInfo and the loaded bitmap, type 2 fills it with the guide
 * pages, and any other type leaves the frame empty. The listeners made here keep this task so they
 * can reach kymh and context later. ShowStartupAdTask shows the dialog, and removeAdDialog or
 * DismissAdDialogTask take it down.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dravonex.kymh.KYMH;

public class CreateAdDialogTask implements Runnable {
    final KYMH kymh;
    final Context context;
    final int type;

    public CreateAdDialogTask(KYMH kymh, Context context, int type) {
        this.kymh = kymh;
        this.context = context;
        this.type = type;
    }

    public void run() {
        Display display = kymh.getWindowManager().getDefaultDisplay();
        LinearLayout frame = new LinearLayout(context);
        // The frame is sized to the whole display so that the ad covers the screen.
        frame.setMinimumHeight(display.getHeight());
        frame.setMinimumWidth(display.getWidth());
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(KYMH.mWebView.getPreferences().getInteger("backgroundColor", Color.BLACK));
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0));
        if(type == 1) {
            kymh.startupAdPage = new SplashAdView(context, kymh.startupAdImgBm, kymh.startupAdInfo.getSize(), "");
            frame.addView(kymh.startupAdPage.getRootLayout());
            kymh.startupAdPage.getSkipButton().setOnClickListener(new StartupCloseClickListener(this));
            // getMd5() is read here as the link target. The whole ad is clickable only when this
            // value is non-empty, and StartupClickListener opens the same value.
            String linkUrl = kymh.startupAdInfo.getMd5();
            if(linkUrl != null && !linkUrl.isEmpty()) {
                frame.setOnClickListener(new StartupClickListener(this));
            }
        } else if(type == 2) {
            kymh.guideImages = new GuidePageView(context, kymh.guideAdImgIds);
            kymh.guideImages.getStartButton().setOnClickListener(new GuideCloseClickListener(this));
            frame.addView(kymh.guideImages.getRootLayout());
        }

        kymh.adDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Keep the dialog fullscreen when the activity window is fullscreen
        if((kymh.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            kymh.adDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        kymh.adDialog.setContentView(frame);
        // The back key cannot close the dialog, so it leaves through the button listeners or a
        // dismiss task.
        kymh.adDialog.setCancelable(false);
    }
}
