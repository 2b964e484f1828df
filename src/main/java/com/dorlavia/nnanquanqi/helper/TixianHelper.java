/*
 * Submits a cash request with caller-supplied parameters and reports the result only through the
 * Handler that Tixian saved. The message's what is the server's status and its obj is the money
 * field.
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
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;

import java.util.Map;

import org.json.JSONObject;

public class TixianHelper {

    private static Handler mhandler = null;
    public static String Tixian_URL = "https://" + Constant.DEFAULT_DOMAIN + "/index.php/api/user/user_cash_money_api";
    // 提现不重发（服务端可能已经处理过），失败交给 Handler
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mhandler.sendEmptyMessage(0);
        }
    };

    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.e("arg0", "" + response);
            try {
                JSONObject json_string = new JSONObject(response);
                // For {"status":1,"money":"5"} the handler gets what 1 with obj "5". A missing
                // money field gives an empty string. A missing status throws and falls through to
                // what 0.
                mhandler.obtainMessage(json_string.getInt("status"), json_string.optString("money")).sendToTarget();
            } catch (Exception e) {
                // A parse failure uses what 0, like a network error. The handler therefore sees
                // what 0 for a network error, an unreadable reply and a server status of 0 alike.
                mhandler.sendEmptyMessage(0);
            }
        }
    };

    public static void Tixian(Activity context, Handler handler, Map<String, String> params) {
        mhandler = handler;

        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, Tixian_URL, listener,
                errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return params;
            }
        });
    }
}
