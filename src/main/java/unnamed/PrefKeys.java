/*
 * Collects six fixed string constants, PREFS_NAME and five *_KEY names, so that callers share one
 * spelling of each; the class holds no state or logic.
 */
package unnamed;

public class PrefKeys {
    public static final String PREFS_NAME = "KYMH";
    public static final String FIRST_LAUNCH_KEY = "keyFirstLaunchApp";
    public static final String JS_VERSION_KEY = "keyJSVersion";
    public static final String JS_UPDATE_STATE_KEY = "keyJSUpdateState";
    public static final String SHELL_VERSION_KEY = "keyShellVersion";
    public static final String WWW_FOLDER_UPDATE_RESULT_KEY = "keyWwwFolderUpdateResult";
}
