/*
 * Scans incoming SMS broadcasts for a verification code and passes its digits to an
 * AppEventListener, after checking that they parse as a number.
 */
package com.dravonex.kymh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.dravonex.kymh.R;
import com.dravonex.kymh.application.KymhApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppEventListener;

public class MessageReceiver extends BroadcastReceiver {
	private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Read from resources when the receiver is constructed, so KymhApp.instance must already be
	 * set by then.
	 */
	private final String quickRegMsgTemplate = KymhApp.instance.getString(R.string.quick_reg_msg_template);
	
	private final String fullWidthComma = "，";
	private final String comma = ",";
	
	private AppEventListener listener;
	
	public MessageReceiver(AppEventListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(smsReceivedAction)) {
			Bundle mBundle = intent.getExtras();
			if (mBundle != null) {
				Object[] pdusObj = (Object[]) mBundle.get("pdus");
				// Each PDU is searched on its own, so a code split across message parts does not
				// match, and a multi-part message can report more than one code.
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					String messageBody = smsMessage.getDisplayMessageBody();
					Pattern p = Pattern.compile("验证码是\\d{4,6}");
					Matcher m = p.matcher(messageBody);
					if (m.find()) {
						String codeMatch = m.group();
						// skip the four-character prefix before the digits
						handleVerificationCode(codeMatch.substring(4));
					}
				}
			}
		}
	}
	
	private void handleVerificationCode(String content){
		try{
			// Float.valueOf serves only as a numeric check; a failing parse is swallowed and the
			// listener is not called.
			Float.valueOf(content);
			if(listener != null){
				listener.onMsgReceive(content);
			}
		}catch(Exception e){}
	}
}
