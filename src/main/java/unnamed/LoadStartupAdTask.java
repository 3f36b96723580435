/*
 * Downloads the startup ad image from the URL in the activity's startupAdInfo and decodes it into
 * startupAdImgBm. It then sends the fixed message code to the activity's handler.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.galralix.jlyy.KYMH;

import java.io.InputStream;
import java.net.URL;

/**
 * 负责将客户启动广告页面的广告位置的图片（如果有）加载到广告栏上
 */
public class LoadStartupAdTask implements Runnable {

	
	final KYMH activity;
	
	public LoadStartupAdTask(KYMH activity) {
		this.activity =activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 18;
		try {
			String imgPath = this.activity.startupAdInfo.getPath();
		    URL url = new URL(imgPath);
		    InputStream in = url.openStream();
		    this.activity.startupAdImgBm = BitmapFactory.decodeStream(in);
		    in.close();
		} catch (Exception e) {
			// Failures are only logged and the message is still sent, so the handler must cope
			// with startupAdImgBm being unset or null.
			e.printStackTrace();
		}
		this.activity.mHandler.sendMessage(msg);
	}
	
}
