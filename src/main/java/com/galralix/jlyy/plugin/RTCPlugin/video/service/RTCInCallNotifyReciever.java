/*
 * Turns every broadcast this receiver gets into a start of the nested NotifyService, tagging the
 * service intent with the call-event op code and copying over the broadcast's extras. The service
 * reads the op code back and, for a call event, opens the incoming video call screen with those
 * same extras. onReceive must store its context before it calls buildServiceAction, because that
 * method builds the intent from the stored field rather than from a parameter.
 */
package com.galralix.jlyy.plugin.RTCPlugin.video.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class RTCInCallNotifyReciever extends BroadcastReceiver {
	
	public static final String TAG = "YuntxNotifyReceiver";
    /**
     * 通知Service 执行的操作字段
     */
    public static final String SERVICE_OPT_CODE_KEY = "service_opt_code";
    /**
     * 通知有来电操作
     */
    public static final int CALL_EVENT_CODE = 1;
    
    /**
     * Set only in onReceive, so buildServiceAction relies on a broadcast having arrived first to
     * have a context to build with.
     */
    private Context context;

    /**
     * BroadcastReceiver 收到广播后调用Service 执行操作
     * 
     * @param opCode
     */
    public Intent buildServiceAction(int opCode) {
    	Log.v(TAG, TAG + "  buildServiceAction....");
        // Explicit intent aimed at the nested service, so it only reaches NotifyService in this
        // package.
        Intent serviceIntent = new Intent(context, NotifyService.class);
        serviceIntent.putExtra(SERVICE_OPT_CODE_KEY, opCode);
        return serviceIntent;
    }
	
	@Override
	public void onReceive(Context context,Intent data){
		Log.v(TAG, TAG + "  onCallArrived....");
		this.context = context;
        Intent serviceIntent = buildServiceAction(CALL_EVENT_CODE);
        // The op code is put in before the broadcast extras are copied, so an extra under the same
        // key in the broadcast would replace it.
        serviceIntent.putExtras(data);
        context.startService(serviceIntent);
	}
	
	/**
     * 依据操作码 执行事件响应.
     * 
     */
    public static class NotifyService extends Service {

        public static final String SERVICE_NAME = "ECSDK_Demo.NotifyService";

        @Override
        public IBinder onBind(Intent intent) {
            Log.v(TAG, "IBinder" );
            // Returning null means the service can only be started, never bound.
            return null;
        }

        private void handleIntent(Intent receiveIntent) {
            if (receiveIntent == null) {
                Log.v(TAG, "receiveImp receiveIntent == null" );
                return;
            }
            Log.v(TAG, "intent:action" + receiveIntent.getAction());
            // 0 is the default when the key is absent, so it serves as the "no op code" marker
            // rejected just below.
            int opCode = receiveIntent.getIntExtra(SERVICE_OPT_CODE_KEY, 0);
            if(opCode == 0){
                Log.v(TAG, "receiveImp invalid opcode.");
                return;
            }
            switch (opCode) {
                case CALL_EVENT_CODE:
            		Log.v(TAG, "receive call event");
                    handleCallEvent(receiveIntent);
                    break;
                default:
                    break;
            }
        }

        private void handleCallEvent(Intent receiveIntent) {
            // 来电时打开呼入界面
        	Intent intent = new Intent(this, RTCVideoInActivity.class);
			// Starting an activity from a Service context needs a new task, since there is no
			// calling activity's task to join.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(receiveIntent);//传递收到的Intent 中的参数
			startActivity(intent);
        }

        @Override
        public void onStart(Intent receiveIntent, int startId) {
            super.onStart(receiveIntent, startId);
            // Handled here only before ECLAIR; from then on onStartCommand handles the intent and
            // its default implementation also calls onStart, so without this check each intent
            // would be handled twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                handleIntent(receiveIntent);
            }
        }

        @Override
        public int onStartCommand(Intent receiveIntent, int flags, int startId) {
        	Log.v(TAG, String.format("onStartCommand flags :%d startId :%d intent %s",flags,startId,receiveIntent));
            handleIntent(receiveIntent);
            // The superclass return keeps the default restart policy; a restarted service can get
            // a null intent, which handleIntent logs and ignores.
            return super.onStartCommand(receiveIntent, flags, startId);
        }
    }


}
