/*
 * Registers the app with the WeChat open SDK using a fixed app id and returns whether registration
 * succeeded; the true flag asks the SDK to check signatures.
 */
package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 向微信注册应用
 */
public class WXHelper {
    private static final String APP_ID = "wx0000000000000000";
    private Activity context;

    public WXHelper(Activity context) {
        this.context = context;
    }

    public boolean regToWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        return api.registerApp(APP_ID);
    }
}
