/*
 * Shows a Toast at once, with the duration passed straight through.
 */
package com.dorlavia.nnanquanqi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
