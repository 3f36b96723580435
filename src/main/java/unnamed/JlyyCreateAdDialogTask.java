/*
 * Builds a full-screen, non-cancelable Dialog holding either the startup ad view or the guide
 * pages and stores it in KYMH.adDialog; showing the dialog is left to other code. Both the skip
 * button and the enter button get a RemoveAdDialogListener bound to this task.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galralix.jlyy.KYMH;

/**
 * 创建启动广告或引导页的全屏对话框（不显示）
 */
public class JlyyCreateAdDialogTask implements Runnable {
    final KYMH activity;
    final Context context;
    final int adType;

    public JlyyCreateAdDialogTask(KYMH activity, Context context, int adType) {
        this.activity = activity;
        this.context = context;
        this.adType = adType;
    }

    public void run() {
        // The display size sets the frame's minimum size, so the frame covers the screen.
        Display display = activity.getWindowManager().getDefaultDisplay();
        LinearLayout frame = new LinearLayout(context);
        frame.setMinimumHeight(display.getHeight());
        frame.setMinimumWidth(display.getWidth());
        frame.setOrientation(LinearLayout.VERTICAL);
        // The background comes from the Cordova backgroundColor preference, and is black when that
        // preference is unset.
        frame.setBackgroundColor(KYMH.mWebView.getPreferences().getInteger("backgroundColor", Color.BLACK));
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0));
        // Type 1 builds the startup ad and type 2 the guide pages; any other value leaves the
        // frame empty.
        if(adType == 1) {
            // Needs startupAdImgBm and startupAdInfo to be set before this runs.
            activity.startupAdPage = new AdSplashView(context, activity.startupAdImgBm, activity.startupAdInfo.getSize(), "");
            frame.addView(activity.startupAdPage.getRoot());
            activity.startupAdPage.getSkipButton().setOnClickListener(new RemoveAdDialogListener(this));
        } else if(adType == 2) {
            activity.guideImages = new JlyyGuidePageView(context, activity.guideAdImgIds);
            frame.addView(activity.guideImages.getRoot());
            activity.guideImages.getEnterButton().setOnClickListener(new RemoveAdDialogListener(this));
        }

        // A translucent theme without a title bar, so only the frame is drawn.
        KYMH.adDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog copies the activity's fullscreen flag so its status bar state matches the
        // activity's.
        if((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            KYMH.adDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        KYMH.adDialog.setContentView(frame);
        // Not cancelable, so the back key does not close it; the buttons' listener is the way out
        // set up here.
        KYMH.adDialog.setCancelable(false);
    }
}
