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

    private static Activity mContext = null;
    private static Map<String, String> mparams = null;
    private static Handler mhandler = null;
    public static String Tixian_URL = "http://" + Constant.DEFAULT_DOMAIN + "/index.php/api/user/user_cash_money_api";
    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                Tixian(mContext, mhandler, mparams);
            }
        }
    };

    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.e("arg0", "" + response);
            try {
                JSONObject json_string = new JSONObject(response);
                mhandler.obtainMessage(json_string.getInt("status"), json_string.optString("money")).sendToTarget();
            } catch (Exception e) {

            }
        }
    };

    public static void Tixian(Activity context, Handler handler, Map<String, String> params) {
        mContext = context;
        mhandler = handler;
        mparams = params;

        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, Tixian_URL, listener,
                errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return mparams;
            }
        });
    }
}
