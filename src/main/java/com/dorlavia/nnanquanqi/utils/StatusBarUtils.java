/*
 * Colours the activity's status bar. setStatusBarColor exists from API 21 on.
 */
package com.dorlavia.nnanquanqi.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // Without this flag the window ignores the status bar colour set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The argument is a colour resource id, which is resolved here. It is not a raw ARGB
        // value.
        window.setStatusBarColor(activity.getResources().getColor(colorResId));
    }
}
