/*
 * Builds, in code, a full-screen ad screen: the given bitmap stretched over a FrameLayout, with a
 * skip label in the top-right corner. startCountdown runs a timer that rewrites the label each
 * second with the seconds left and restores the plain label when it ends. saveOperationRecord is
 * separate from the views: it builds a request URL carrying one page code, element code and the
 * current time, passes it to HttpUtil.get, and treats a non-empty reply as success.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.galralix.jlyy.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdView {
	
    private FrameLayout rootLayout;
    private ImageView adImage;
    private TextView skipButton;
    private Bitmap adBitmap;
    private int durationSeconds;
    private Context context;
    private String adUrl;
    private boolean started = false;
	
	public SplashAdView(Context context, Bitmap adBitmap, int durationSeconds, String adUrl) {
		this.context = context;
		this.durationSeconds = durationSeconds;
		this.adBitmap = adBitmap;
		this.adUrl = adUrl;
		initViews();
	}
	
	public ImageView getAdImage() {
		return adImage;
	}
	
	public TextView getSkipButton() {
		return skipButton;
	}
	
	public FrameLayout getRootLayout() {
		return rootLayout;
	}
	
	public void startCountdown() {
		// The extra 200 ms lets the first tick, arriving with a little over durationSeconds left,
		// show the full count. With 3 seconds the timer lasts 3200 ms, and integer division shows
		// 3 rather than 2.
		new SkipCountDownTimer(1000 * durationSeconds + 200, 1000).start();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initViews() {
  	    // 根视图布局
  	    rootLayout = new FrameLayout(context);
  	    LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  	    rootLayout.setLayoutParams(rootLayoutParams);
  	    // 初始化广告图片
  	    adImage = new ImageView(context);
  	    adImage.setLayoutParams(rootLayoutParams);
  	    adImage.setScaleType(ScaleType.FIT_XY);
  	    // A null bitmap leaves the image view empty, with the skip label still shown.
  	    if (adBitmap != null) {
  	    	adImage.setImageBitmap(adBitmap);
  	    }
  	    
  	    // 初始化跳过按钮
  	    skipButton = new TextView(context);
  	    LayoutParams skipButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  	    skipButtonParams.gravity = Gravity.RIGHT;
  	    skipButtonParams.topMargin = 20;
  	    skipButtonParams.rightMargin = 50;
  	    skipButton.setLayoutParams(skipButtonParams);
  	    skipButton.setPadding(20, 10, 20, 10);
  	    Drawable skipButtonImage = context.getResources().getDrawable(R.drawable.close_ad_bg);
  	    skipButton.setBackground(skipButtonImage);
  	    skipButton.setText("跳过\t\t");
  	    skipButton.setTextColor(Color.parseColor("#FFFFFF"));
  	    // 添加到rootLayout
  	    rootLayout.addView(adImage);
  	    rootLayout.addView(skipButton);
  	}
	
	class SkipCountDownTimer extends CountDownTimer {

		public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			skipButton.setText("跳过\t\t");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 2999 ms left shows 2.
			skipButton.setText("跳过\t" + millisUntilFinished / 1000);
		}
		
	}
	
    public void saveOperationRecord(String pageCode, String elementCode) {
		String operationRecordUrl = context.getString(R.string.ServerUrl)
					+ "/CloudManagement/operation/action/OperationRecordsActionC.jspx?op=monitorRecords";
		// Formats the time as year-month-day hours:minutes:seconds in the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String operateTime = sdf.format(new Date(System.currentTimeMillis()));
		try {
			JSONArray joArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PAGE_CODE", pageCode);
			// String.valueOf turns a null elementCode into the text "null" instead of dropping the
			// key.
			jsonObject.put("ELEMENT_CODE", String.valueOf(elementCode));
			jsonObject.put("OPERATE_TIME", operateTime);
			joArray.put(0, jsonObject);
			// The one-element array is turned into JSON text and URL-encoded as UTF-8 so it can be
			// passed as a query parameter.
			operationRecordUrl += "&monitorRecords=" + URLEncoder.encode(joArray.toString(), "UTF-8");
			String remoteData = HttpUtil.get(operationRecordUrl);
			// A null or empty reply counts as failure. Any exception, including one from encoding
			// or the request, takes the same failure path.
			if (remoteData != null && remoteData.length() != 0) {
				System.out.println("save operation record success, message: " + remoteData);
			} else {
				System.out.println("save operation record fail" + operationRecordUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("save operation record fail" + operationRecordUrl);
		}
	}

}
