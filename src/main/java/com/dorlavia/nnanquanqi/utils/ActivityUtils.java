/*
 * Opens an activity of the given class from any Context, optionally passing a Bundle of extras to
 * it.
 */
package com.dorlavia.nnanquanqi.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 *
 *         activity跳转传值跳转工具
 */
public class ActivityUtils {

    public static void startActivity(Context con, Class cls) {
        Intent intent = new Intent(con, cls);
        con.startActivity(intent);
    }

    public static void startActivity(Context con, Class cls, Bundle bundle) {
        Intent intent = new Intent(con, cls);
        // The bundle's extras are copied into the intent before launch, so the target activity
        // reads them from its own intent.
        intent.putExtras(bundle);
        con.startActivity(intent);
    }

}
