/*
 * Reads and writes single values in the private preferences file share_data. Only String and
 * Boolean values are supported, and the type is chosen from the value passed in: the object to
 * store for put, the default value for get.
 */
package com.dorlavia.nnanquanqi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取,字符串或布尔值
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else {
            // Any value that is not a String is cast to Boolean. An Integer therefore fails with
            // ClassCastException, and null fails on unboxing.
            editor.putBoolean(key, (Boolean) object);
        }
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A key stored as a String and read with a Boolean default, or the other way round, throws
        // ClassCastException from SharedPreferences.
        return sp.getBoolean(key, (Boolean) defaultObject);
    }
}
