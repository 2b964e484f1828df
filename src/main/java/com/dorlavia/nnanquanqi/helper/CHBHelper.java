package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.bean.HongBao;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.MD5Utils;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CHBHelper {
    /**
     * Built once when the class loads. Later changes to Constant.DEFAULT_DOMAIN do not change this
     * URL.
     */
    public static String CHB_URL = "http://" + Constant.DEFAULT_DOMAIN + "/public/index.php/api/user/share_api";
    /**
     * These static fields hold one call at a time. A second CHB call overwrites the context,
     * handler and params that retries use.
     */
    private static Activity mContext;
    private static Handler mhandler;
    private static Map<String, String> mparams;
    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Retries up to 3 times with the last stored arguments. The counter is shared and
            // resets only after retries run out.
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                CHB(mContext, mhandler, mparams);
            } else {
                errorNumber = 0;
            }
        }
    };

    private static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.e("arg0", response + "");
            try {
                HongBao hb = new HongBao();
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                hb.setStatus(status);
                // Status 0 carries a text msg and status 1 a numeric msg. Other statuses leave msg
                // unset.
                if (status == 0) {
                    hb.setMsg(jsonObject.getString("msg"));
                } else if (status == 1) {
                    hb.setMsg(jsonObject.getDouble("msg") + "");
                }
                Constant.setHongBao(hb);
                mhandler.sendEmptyMessage(MainActivity.SHARE_CHB);
            } catch (Exception e) {

            }
        }
    };

    public static void CHB(Activity context, Handler handler, Map<String, String> params) {
        mContext = context;
        mhandler = handler;
        mparams = params;
        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, CHB_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reads the static field when the request is sent, so it returns the latest
                // params.
                return mparams;
            }
        });
    }


    public static void PostCHB(Activity activity, Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constant.getSuccessLogin().getUid() + "");
        params.put("share_set_id", Constant.getSignMsg().getId() + "");
        params.put("share_status", "1");
        // The key is MD5 of API_KEY followed by the uid. A login result must already be stored, or
        // getUid fails.
        params.put("key", MD5Utils.encode(Constant.API_KEY + Constant.getSuccessLogin().getUid()));
        CHBHelper.CHB(activity, handler, params);
    }
}
