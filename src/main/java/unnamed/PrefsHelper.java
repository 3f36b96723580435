/*
 * Wraps one named SharedPreferences file, opened through the application instance in multi-process
 * mode. putItem wraps a single pair in a map and goes through putItems to writeItems. writeItems
 * stores each value with the put method matching its type, but only if that type matches the type
 * of the key's default value (PrefKey.getValue). All writes share one editor and one final commit.
 * When overWrite is false, existing keys are left untouched. Types that implement PrefValue are
 * stored as the string from toPrefString.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravonex.kymh.application.KymhApp;

import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences帮助类
 */
public class PrefsHelper {

    /**
     * Evaluated once at class load and equal to what getPrefsName returns.
     */
    static public final String prefsName = getPrefsName();

    private PrefsHelper() {
    }

    public static SharedPreferences getPreferences() {
        // Every call asks the context again rather than caching, and multi-process mode makes
        // Android recheck the file for changes made by other processes.
        return KymhApp.getInstance().getSharedPreferences(getPrefsName(), Context.MODE_MULTI_PROCESS);
    }

    public static String getPrefsName() {
        return "com.yuntongxun.ecdemo_preferences";
    }


    /**
     * The returned editor is not committed; the caller must commit or apply it.
     */
    public static SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("");
        return editor;
    }

    /**
     * 保存数据到SharedPreferences
     *
     * @param key 对象
     * @param value 值
     * @param overWrite 是否覆盖更改
     * @throws InvalidClassException 无效数据类型
     */
    public static void putItem(PrefKey key, Object value, boolean overWrite)
            throws InvalidClassException {
        // A one-entry map lets a single write reuse the batch path unchanged.
        Map<PrefKey, Object> items = new HashMap<PrefKey, Object>();
        items.put(key, value);
        putItems(items, overWrite);
    }

    /**
     * 保存数据到SharedPreferences
     * 
     * @param items 对象集
     * @param overWrite 是否覆盖更改
     * @throws InvalidClassException 无效数据类型
     */
    public static void putItems(Map<PrefKey, Object> items, boolean overWrite)
            throws InvalidClassException {
        writeItems(items, true, overWrite);
    }

    /**
     * 保存数据到SharedPreferences
     * 
     * @param items 对象集
     * @param overWrite 是否覆盖更改
     * @throws InvalidClassException 无效数据类型
     */
    @SuppressLint("NewApi")
    private static void writeItems(Map<PrefKey, Object> items, boolean async, boolean overWrite)
            throws InvalidClassException {

        // Existence checks use the same preferences the editor writes to, so they see the state
        // from before this batch.
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        Set<PrefKey> prefKeys = items.keySet();
        for (PrefKey key : prefKeys) {

            // 不覆盖时跳过已存在的key
            if (!overWrite && preferences.contains(key.getKey()))
                continue;

            Object value = items.get(key);

            // A null value writes nothing and leaves any stored value for that key as it was.
            if (value == null)
                continue;

            // Both the value and the key's default must be the same type; for example a Long value
            // for a key whose default is an Integer falls through to the exception.
            if (value instanceof Boolean && key.getValue() instanceof Boolean) {
                editor.putBoolean(key.getKey(), (Boolean) value);
            } else if (value instanceof String && key.getValue() instanceof String) {
                editor.putString(key.getKey(), (String) value);
            } else if (value instanceof Integer && key.getValue() instanceof Integer) {
                editor.putInt(key.getKey(), (Integer) value);
            } else if (value instanceof Long && key.getValue() instanceof Long) {
                editor.putLong(key.getKey(), (Long) value);
            } else if (value instanceof Set && key.getValue() instanceof Set) {
                // Set类型不保存
            } else if (value instanceof PrefValue && key.getValue() instanceof PrefValue) {
                PrefValue custom = (PrefValue) value;
                // Custom types are stored as strings; reading them back depends on their own
                // string format.
                editor.putString(key.getKey(), custom.toPrefString());
            } else {
                String className = String.format("%s: %s", key.getKey(), value.getClass().getName());
                Log.i("",
                        String.format("Configuration error. InvalidClassException: %s", className));
                // Throwing skips the commit below, so values queued for earlier keys in the same
                // call are not saved.
                throw new InvalidClassException(className);
            }
        }
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    /**
     * 自定义数据类型扩展接口
     */
    public interface PrefValue {
        /**
         * 转化为字符串类型数据
         * 
         * @return 字符串值
         */
        public String toPrefString();
    }

}
