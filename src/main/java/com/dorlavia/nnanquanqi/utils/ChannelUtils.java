/*
 * Reads the installed APK as a zip archive, finds an entry whose name contains the given prefix,
 * and returns the text after that name's first underscore as a channel string, or "0" when nothing
 * matches. It also returns the device's ANDROID_ID from secure settings.
 */
package com.dorlavia.nnanquanqi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 *         获取渠道版本工具类
 */
public class ChannelUtils {

    public static String getChannel(Context context, String prefix) {
        String dd = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;

        ZipFile zipfile = null;
        try {
            // sourceDir is the path of the installed APK file, which is a zip archive.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // If several entries match, the last one in enumeration order wins.
                if (entryName.contains(prefix)) {
                    dd = entryName;
                    Log.i("arg0", "-------------------------->PrefixFileName：" + entryName);
                }
            }
        } catch (IOException e) {
            // An unreadable archive leaves dd empty, so the method falls through to return "0".
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: prefix "channel" and entry "META-INF/channel_abc" give "abc". A matching name
        // with no underscore is returned whole, because indexOf gives -1 and the substring starts
        // at 0.
        return dd.contains(prefix) ? dd.substring(dd.indexOf("_") + 1, dd.length()) : "0";
    }


    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
