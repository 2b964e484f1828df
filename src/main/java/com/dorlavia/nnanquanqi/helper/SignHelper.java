/*
 * Sends a sign request with caller-supplied form parameters and passes the outcome to a Handler.
 * Sign stores the Activity, Handler and parameter map in static fields. getParams, the retry in
 * the error listener and the response listener all read those fields, so a later call replaces
 * what a pending request will use. When the response parses, its status and, for statuses 1 and 2,
 * the SignBean msg are saved in Constant before the handler is notified.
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
import com.dorlavia.nnanquanqi.bean.SignBean;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignHelper {

    private static Activity mContext = null;
    private static Map<String, String> mParams = new HashMap<>();
    public static String SIGN_URL = "http://api.sample-host.example/public/index.php/api/user/sign_api";
    private static Handler mhandler = null;
    /**
     * Failures at counts 0 to 2 resend with the stored map. The fourth consecutive failure resets
     * the counter, and the handler gets no message.
     */
    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                Sign(mContext, mhandler, mParams);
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
                JSONObject json_string = new JSONObject(response);
                int status = json_string.getInt("status");
                Constant.status = status;
                if (status == 1) {
                    Gson gson = new Gson();
                    SignBean bean = gson.fromJson(response, SignBean.class);
                    Constant.setSignMsg(bean.getMsg());
                } else if (status == 2) {
                    Constant.setSignMsg(new Gson().fromJson(response, SignBean.class).getMsg());
                } else if (status == 0) {
                    json_string.getString("msg");
                }
                // Reached for any status once parsing succeeds. An exception above it skips this
                // message, so the handler hears nothing. A missing status field causes one, and so
                // does a missing msg field when status is 0.
                mhandler.sendEmptyMessage(MainActivity.SHARE_SIGN_CHAI);
            } catch (Exception e) {

            }

        }
    };

    public static void Sign(Activity context, Handler handler, Map<String, String> params) {
        mContext = context;
        mhandler = handler;
        mParams = params;

        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, SIGN_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return mParams;
            }
        });
    }
}
