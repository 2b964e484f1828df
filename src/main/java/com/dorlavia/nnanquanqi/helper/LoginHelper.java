package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.bean.SuccessLogin;
import com.dorlavia.nnanquanqi.bean.UserInfo;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.ToastUtils;
import com.dorlavia.nnanquanqi.utils.net.PostStringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */

public class LoginHelper {
    /**
     * Built once when the class loads from DEFAULT_DOMAIN. A domain fetched later does not change
     * it.
     */
    public static String LOGIN_URL = "https://" + Constant.DEFAULT_DOMAIN + "/public/index.php/api/login/oauth_user_login";
    private static Activity mContext;
    /**
     * The user info is kept statically so retries resend the same login data. A newer Login call
     * overwrites it.
     */
    private static UserInfo uInfo;
    private static Handler handler;

    private static int errorNumber = 0;
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Retries up to 3 times. The counter is static and resets only after retries run out.
            if (errorNumber < 3 && mContext != null) {
                errorNumber++;
                Login(mContext, uInfo, handler);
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
                JSONObject jsonObject = new JSONObject(response);
                // Only status 1 is a success. The whole body is then mapped to SuccessLogin.
                if (jsonObject.getInt("status") == 1) {
                    Gson gson = new Gson();
                    SuccessLogin successLogin = gson.fromJson(response, SuccessLogin.class);
                    // The login is stored before SharedHelper.Shared runs and before LOGIN_SUCCESS
                    // is sent.
                    Constant.setSuccessLogin(successLogin);
                    SharedHelper.Shared(mContext);
                    handler.sendEmptyMessage(MainActivity.LOGIN_SUCCESS);
                } else {
                    // The server msg is shown with the application context, and the handler gets
                    // no message.
                    ToastUtils.show(Application.getIns(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {

            }
        }
    };

    public static void Login(Activity context, UserInfo userInfo, Handler mhandler) {
        mContext = context;
        uInfo = userInfo;
        handler = mhandler;
        Application.getJsonStr(context, new PostStringRequest(Request.Method.POST, LOGIN_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reads uInfo when the request is sent. expires_in is turned into text by string
                // concatenation.
                Map<String, String> params = new HashMap<>();
                params.put("type", uInfo.getType());
                params.put("openid", uInfo.getUserID());
                params.put("access_token", uInfo.getAccess_token());
                params.put("expires_in", uInfo.getExpires_in() + "");
                params.put("name", uInfo.getUsername());
                params.put("head", uInfo.getIcon());
                params.put("last_login_ip", uInfo.getLast_login_ip());
                return params;
            }
        });
    }
}
