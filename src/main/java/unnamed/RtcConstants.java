/*
 * Shared keys, codes and actions. The token codes travel as the "what" extra of ACTION_GET_TOKEN
 * broadcasts, ACTION_INCALL_RECEIVER announces a new incoming call, and ACTION_INCALL carries call
 * stage updates.
 */
package unnamed;

public class RtcConstants {

    public static final String TOKEN_KEY = "rtc_token";
    /**
     * TokenReceiver registers SIP only for TOKEN_OK_CODE; getToken sends TOKEN_ERROR_CODE on each
     * failure, and TokenReceiver takes no action for it.
     */
    public static final int TOKEN_OK_CODE = 1004;
    public static final int TOKEN_ERROR_CODE = 1003;

    public static final String CALL_TYPE_KEY = "call";

    public static final String CALLER_KEY = "caller";


    public  static final String STATE_COMPLETED = "COMPLETED";
    public  static final String STATE_REFUSED = "REFUSED";//主动拒绝
    public  static final String STATE_BE_REFUSED = "BEREFUSED";//被拒绝
    public  static final String STATE_CANCELED = "CANCELED";
    public  static final String STATE_OFFLINE = "OFFLINE";
    public  static final String STATE_NO_ANSWER = "NOANSWER";
    public  static final String STATE_ERROR = "ERROR";


    public static final String ACTION_INCALL_RECEIVER = "com.dravonex.kymh.incall_reviever";
    public static final String ACTION_INCALL = "com.dravonex.kymh.incall";
    public static final String ACTION_GET_TOKEN = "com.dravonex.kymh.get_token";

    public static String appIdLegacy = "YOUR_APP_ID";
    public static String sharedSecret = "MTAnRGqhQmL7PCL8Zg==";
    public static String serviceId = "8100";
}
