package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.bean.FLBean;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.MD5Utils;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetMuchFLHelper {
    public static String FL_URL = "http://api.calendar-app.example/public/index.php/api/user/get_more_services_api";
    private static Activity mContext;
    private static Handler mhandler;

    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Retries up to 3 times with the stored context and handler. The counter resets only
            // after retries run out.
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                getFL(mContext, mhandler);
            } else {
                errorNumber = 0;
            }
        }
    };

    /**
     * Parse failures are dropped silently, and SHARE_CHB_FL is sent only after the bean is stored.
     */
    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.e("arg0", response + "");
            try {
                Gson gson = new Gson();
                FLBean flBean = gson.fromJson(response, FLBean.class);
                Constant.setFlBean(flBean);
                mhandler.sendEmptyMessage(MainActivity.SHARE_CHB_FL);
            } catch (Exception e) {

            }
        }
    };


    public static void getFL(Activity context, Handler handler) {
        mContext = context;
        mhandler = handler;
        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, FL_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Params are rebuilt on each send. A login result must already be stored.
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("uid", Constant.getSuccessLogin().getUid() + "");
                mParams.put("key", MD5Utils.encode(Constant.API_KEY + Constant.getSuccessLogin().getUid()));
                return mParams;
            }
        });
    }
}
