package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.bean.GGBean;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJsHelper {
    /**
     * Sent as a GET with no body params.
     */
    public static String JS_URL = "https://ads.promo-host.example/api/v1/fanli/ad?do=remove&api_sign=YOUR_API_SIGN";
    private static Activity mContext;
    /**
     * The handler is stored only for retries and is never messaged.
     */
    private static Handler mhandler;

    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Retries up to 3 times. The counter is static and resets only after retries run out.
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                GetJs(mContext, mhandler);
            } else {
                errorNumber = 0;
            }
        }
    };

    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.e("arg0", response + "");
            GGBean ggBean = new GGBean();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int state = jsonObject.getInt("state");
                String req = jsonObject.getString("req");
                int status = jsonObject.getInt("status");
                // "domains" lists the keys. Each key must have a string in "data", and jsList
                // keeps the same order.
                JSONArray jsonArray = jsonObject.getJSONArray("domains");
                List<String> domainList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-string element throws ClassCastException, which is caught below.
                    domainList.add((String) jsonArray.get(i));
                }
                List<String> jsList = new ArrayList<>();
                JSONObject j = jsonObject.getJSONObject("data");
                for (int i = 0; i < domainList.size(); i++) {
                    jsList.add(j.getString(domainList.get(i)));
                }
                ggBean.setJs(jsList);
                ggBean.setReq(req);
                ggBean.setState(state);
                ggBean.setStatus(status);
                // The bean is stored only if every field parsed. Any failure leaves the previous
                // GgBean in place.
                Constant.setGgBean(ggBean);
            } catch (Exception e) {

            }
        }
    };

    public static void GetJs(Activity context, Handler handler) {
        mContext = context;
        mhandler = handler;
        Application.getJsonStr(context, new PostStringRequest(Request.Method.GET, JS_URL, listener, errorListener));
    }
}
