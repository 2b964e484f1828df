// Stand-in for Baidu Mobads SDK: 开屏广告回调。
package com.baidu.mobads;

/** 开屏广告回调 */
public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
