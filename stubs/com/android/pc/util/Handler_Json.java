// Stand-in for the com.android.pc IOC helper library: JSON to bean with Gson; null for null/blank/malformed JSON.
package com.android.pc.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Handler_Json {

    private static final Gson GSON = new Gson();

    public static Object JsonToBean(Class<?> c, String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, c);
        } catch (JsonParseException e) {
            Log.w("Handler_Json", "bad JSON for " + c.getName() + ": " + e);
            return null;
        }
    }
}
