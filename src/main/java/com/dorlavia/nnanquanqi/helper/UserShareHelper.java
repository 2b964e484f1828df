/*
 * Posts invite parameters for the user, saves the parsed YqBean in Constant and then sends
 * START_SHARE to the Handler. Share keeps the Activity, Handler and map in static fields.
 * getParams and the retry path read those fields, so a later call replaces what a pending request
 * and its retries will use. The caller's map is sent as it is.
 */
package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.bean.YqBean;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;

import java.util.Map;

public class UserShareHelper {

    private static Activity mContext = null;
    private static Handler mhandler = null;
    private static Map<String, String> mparams = null;
    public static String INVITE_URL = "http://" + Constant.DEFAULT_DOMAIN + "/public/index.php/api/user/android_invite_api";
    /**
     * Up to three resends follow consecutive failures, each with the stored map. After the fourth
     * failure the counter resets, and the handler gets no message.
     */
    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                Share(mContext, mhandler, mparams);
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
                YqBean bean = gson.fromJson(response, YqBean.class);
                Constant.setYqBean(bean);
                // Only reached when Gson parsing succeeds. An exception skips both the Constant
                // update and this message, so the handler hears nothing.
                mhandler.sendEmptyMessage(MainActivity.START_SHARE);
            } catch (Exception e) {

            }

        }
    };

    public static void Share(Activity context, Handler handler, Map<String, String> params) {
        mContext = context;
        mhandler = handler;
        mparams = params;

        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, INVITE_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return mparams;
            }
        });
    }
}
