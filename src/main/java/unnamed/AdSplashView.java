/*
 * Builds a full-screen splash view in code: a FrameLayout root holding a stretched ad image, with
 * a skip label pinned to the top right above it. The four-argument constructor stores the bitmap,
 * duration and ad link and then builds the views. After the one-argument constructor, the getters
 * return null until views exist. startCountdown runs a timer that rewrites the skip label about
 * once per second. saveOperationRecord is independent of the views: it reports one page/element
 * event to the server as a URL-encoded JSON array through HttpUtil.get and only logs the outcome.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralix.jlyy.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * create ad view if exists ad splash config
 */
public class AdSplashView {

    // splash image
    private ImageView image;

    // skip button
    private TextView skipButton;

    // root view
    private FrameLayout root;

    // container object
    private Context context;

    /**
     * Set only by the four-argument constructor. A null bitmap leaves the image view empty rather
     * than failing.
     */
    private Bitmap bitmap;

    // ad url
    private String adUrl;

    private boolean skipped = false;

    /**
     * Whole seconds the skip countdown runs. The timer total is this value times 1000 plus 200 ms.
     */
    private int durationSeconds;

    /**
     * Only stores the context and never calls buildViews, so image, skipButton and root stay null
     * with this constructor.
     */
    public AdSplashView(Context context){
        this.context = context;
    }

    public AdSplashView(Context context, Bitmap image, int durationSeconds, String adUrl){
        this.context = context;
        this.durationSeconds = durationSeconds;
        this.bitmap = image;
        this.adUrl = adUrl;
        // All fields are assigned first because buildViews reads bitmap.
        buildViews();
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getSkipButton() {
        return skipButton;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * The extra 200 ms makes the floored seconds start at the full count. With 5 seconds the timer
     * runs 5200 ms, and the ticks show roughly 5, 4, 3, 2, 1 before onFinish.
     */
    public void startCountdown(){
        // 倒计时秒数加上200ms
        SkipCountdown countdown = new SkipCountdown(durationSeconds * 1000 + 200, 1000);
        countdown.start();
    }

    class SkipCountdown extends CountDownTimer {

        /**
         * @param millisInFuture total milliseconds, must positive number
         * @param countDownInterval count down interval, must positive number
         */
        public SkipCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the number is dropped and the label returns to the text
            // buildViews gave it.
            skipButton.setText("跳过\t\t");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining milliseconds to whole seconds; for example,
            // 3200 shows 3.
            skipButton.setText("跳过\t" + millisUntilFinished / 1000);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void buildViews(){
        
        // The root and the image share rootParam (match parent both ways), so the image covers the
        // whole root.
        root = new FrameLayout(context);
        
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams. MATCH_PARENT, FrameLayout.LayoutParams. MATCH_PARENT);
        root.setLayoutParams(rootParam);

        // 全屏平铺显示广告图片
        image = new ImageView(context);

        image.setLayoutParams(rootParam);
        // FIT_XY stretches the bitmap to the view's size without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }

        // 右上角 skipButton
        skipButton = new TextView(context);
        FrameLayout.LayoutParams skipButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT with no vertical gravity places the label at the top right. These margins and the
        // padding below are raw pixels, not density-scaled.
        skipButtonParams.gravity = Gravity.RIGHT;
        skipButtonParams.topMargin = 20;
        skipButtonParams.rightMargin = 50;
        skipButton.setLayoutParams(skipButtonParams);
        skipButton.setPadding(20, 10, 20, 10);

        skipButton.setBackground(context.getResources().getDrawable(R.drawable.close_ad_bg));
        skipButton.setText("跳过\t\t");
        skipButton.setTextColor(Color.parseColor("#FFFFFF")); // 字体颜色
        // The image is added before the label so the label draws on top of it.
        root.addView(image);
        root.addView(skipButton);

    }

    /**
     * Builds the request from the ServerUrl string resource and stamps the current time as
     * yyyy-MM-dd HH:mm:ss. It wraps PAGE_CODE, ELEMENT_CODE and OPERATE_TIME in a one-element JSON
     * array and appends it URL-encoded as monitorRecords. A null or empty response, or any
     * exception, is printed as a failure together with the URL, and nothing is thrown to the
     * caller.
     */
    public void saveOperationRecord(String pageCode, String elementCode) {
        String urlString = context.getString(R.string.ServerUrl)
                + "/CloudManagement/operation/action/OperationRecordsActionC.jspx?op=monitorRecords";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String operationTime = sdf.format(date);
        try {
            JSONArray recordArr = new JSONArray();
            JSONObject recordJson = new JSONObject();
            recordJson.put("PAGE_CODE", pageCode);
            // String.valueOf turns a null elementCode into the text "null", so the key is kept
            // instead of dropped.
            recordJson.put("ELEMENT_CODE", String.valueOf(elementCode));
            recordJson.put("OPERATE_TIME", operationTime);
            recordArr.put(0, recordJson);
            urlString += "&monitorRecords=" + URLEncoder.encode(recordArr.toString(), "UTF-8");
            String result = HttpUtil.get(urlString);
            if (result == null || result.length() == 0) {
                System.out.println("save operation record fail" + urlString);
            } else {
                System.out.println("save operation record success, message: " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("save operation record fail" + urlString);
        }

    }
}
