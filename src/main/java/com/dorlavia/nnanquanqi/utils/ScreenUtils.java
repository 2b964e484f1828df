/*
 * Reads display metrics from the context's resources. One method returns the screen width in
 * pixels, the other converts dp to pixels.
 */
package com.dorlavia.nnanquanqi.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds instead of truncating. For example, 10dp at density 2.75 gives 27.5 +
        // 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
