/*
 * Checks a fixed update endpoint and shows UpdateDialog when the server reports a newer build. It
 * also provides helpers that read the installed version and test whether an APK file belongs to
 * this app. checkAppUpdate saves the Activity in a static field. The response listener reads it to
 * compare versions and build the dialog. The error listener reads it to resend the request up to
 * three more times.
 */
package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.bean.Update;
import com.dorlavia.nnanquanqi.ui.dialog.UpdateDialog;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;

import java.io.File;

public class UpdateUtils {

    private static Activity mContext = null;
    public static final String UPDATE_URL = "http://update.sample-host.example/android/update.php";
    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                checkAppUpdate(mContext);
            } else {
                errorNumber = 0;
            }
        }
    };

    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.e("arg0", "" + response);
            try {
                Gson gson = new Gson();
                Update update = gson.fromJson(response, Update.class);
                // The value getVersioncode returns for getVersion_code() must be above -1 and
                // above the installed versionCode. For example, 12 against an installed 10 shows
                // the dialog, while 10 against 10 does not.
                if (update.getVersioncode(update.getVersion_code()) > -1
                        && update.getVersioncode(update.getVersion_code()) > getVersionCode(mContext)) {
                    UpdateDialog update_dialog = new UpdateDialog(mContext, update);
                    update_dialog.show();
                }
            } catch (Exception e) {
                // A parse or dialog error is logged, and no dialog appears.
                Log.e("arg0", e.toString());
            }

        }
    };

    /**
     * Returns 0 if the package lookup fails, so any server value above 0 then passes the
     * newer-version check.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return versionCode;
    }

    /**
     * Falls back to "1.0" if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "1.0";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return versionName;
    }

    public static void checkAppUpdate(Activity context) {
        mContext = context;
        Application.getJsonStr(context,
                new PostStringRequest(Request.Method.GET, UPDATE_URL, listener, errorListener));
    }

    public static boolean comparePackage(Context ctx, File file) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
        // an unreadable archive yields no package info
        if (info == null) {
            return false;
        }
        String packageName = info.applicationInfo.packageName;
        // True only when the archive's package name matches the running app's, so an APK from
        // another package is rejected.
        if (packageName.equals(ctx.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }
}
