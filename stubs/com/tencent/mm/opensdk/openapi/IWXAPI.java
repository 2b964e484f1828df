// Stand-in for WeChat OpenSDK: 微信 API。
package com.tencent.mm.opensdk.openapi;

/** 微信 API */
public interface IWXAPI {
    /** 向微信注册应用，没装微信时为 false */
    boolean registerApp(String appId);
}
