package unnamed;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plugin's CallbackContext that keeps every result sent to it (also ones after the final one). */
public class CallbackLog extends CallbackContext {
    /**
     * A copy-on-write list, so results added on another thread can be read while a test iterates.
     */
    public final List<PluginResult> results = new CopyOnWriteArrayList<>();

    public CallbackLog(CordovaWebView webView) {
        super("test", webView);
    }

    @Override
    public void sendPluginResult(PluginResult result) {
        // The result is recorded before the call to super, so one sent after the final result is
        // still kept.
        results.add(result);
        super.sendPluginResult(result);
    }

    public PluginResult last() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /** "OK:0", "ERROR:permission denied", ... for a string answer; the JSON text otherwise. */
    public String answer() {
        PluginResult r = last();
        if (r == null) return null;
        // The int status is the enum ordinal. A non-string message is shown as its JSON text from
        // getMessage().
        return PluginResult.Status.values()[r.getStatus()] + ":" + (r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage());
    }
}
