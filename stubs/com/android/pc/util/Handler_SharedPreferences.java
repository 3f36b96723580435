// Stand-in for the com.android.pc IOC helper library: SharedPreferences read/write by file name and key.
// The app Context comes from init(Context), called in the Application's onCreate.
package com.android.pc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Handler_SharedPreferences {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    private static SharedPreferences prefs(String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** type 1: Integer (missing 0), 2: Boolean (missing false), other: String (missing ""); never null. */
    public static Object getValueByName(String prefsName, String key, int type) {
        SharedPreferences sp = prefs(prefsName);
        if (type == 1) {
            return sp.getInt(key, 0);
        } else if (type == 2) {
            return sp.getBoolean(key, false);
        }
        return sp.getString(key, "");
    }

    public static void WriteSharedPreferences(String prefsName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(prefsName).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }
}
