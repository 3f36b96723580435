/*
 * Handles the ACTION_GET_TOKEN broadcasts sent by RtcHelper.getToken. A TOKEN_OK_CODE result
 * registers SIP on the singleton helper, not on the helper field. Error codes, and a missing
 * "what" read as -1, do nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TokenReceiver extends BroadcastReceiver {
	final RtcHelper helper;

	TokenReceiver (RtcHelper helper) {
		this.helper = helper;
	}

	public void onReceive (Context context, Intent intent) {
		if (intent.getAction().equals(RtcConstants.ACTION_GET_TOKEN)) {

			switch (intent.getIntExtra("what", -1)) {

				case RtcConstants.TOKEN_OK_CODE   : {
					Log.i("RTCHelper", "onReceive: MSG_GETTOKEN_SUCCESS");
					String token = intent.getStringExtra("arg2");
					// "arg2" holds the capability token.
					RtcHelper.getInstance().registerSip(token);
				}
			}

		}
	}
}
