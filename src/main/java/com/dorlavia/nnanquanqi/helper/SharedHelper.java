/*
 * Posts an invite record for the logged-in user to the server through Volley and resends it on
 * network errors. Shared stores the Activity in a static field. Both the request's getParams and
 * the error listener read that field, so the Activity from the most recent call is the one used
 * for parameters and retries. The server's response is only logged.
 */
package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.utils.ChannelUtils;
import com.dorlavia.nnanquanqi.utils.MD5Utils;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;

import java.util.HashMap;
import java.util.Map;

public class SharedHelper {


    public static String SHARED_URL = "http://"+Constant.DEFAULT_DOMAIN+"/public/index.php/api/user/android_have_invite_api";
    private static Activity mContext = null;

    /**
     * Counts retries. Failures seen at counts 0, 1 and 2 each trigger a new call, so a failing
     * request is sent at most four times in a row before the counter returns to 0.
     */
    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                Shared(mContext);
            } else {
                errorNumber = 0;
            }
        }
    };

    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.e("arg0", "" + response);

        }
    };

    public static void Shared(Activity context) {
        mContext = context;

        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, SHARED_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the uid is read from
                // Constant.getSuccessLogin() at send time. key is the MD5 of API_KEY followed by
                // that uid.
                Map<String, String> map = new HashMap<>();
                map.put("invite_id", ChannelUtils.getChannel(mContext, "channel"));
                map.put("invited_id", (Constant.getSuccessLogin().getUid() + ""));
                map.put("appid", ChannelUtils.getDeviceID(mContext));
                map.put("uid", (Constant.getSuccessLogin().getUid() + ""));
                map.put("key", MD5Utils.encode(Constant.API_KEY + Constant.getSuccessLogin().getUid()));
                return map;
            }
        });
    }

}
