// Stand-in for Baidu Mobads SDK: 开屏广告，没有广告内容，展示后自行关闭。
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** 开屏广告：在主线程报告展示，1 秒后报告关闭 */
public class SplashAd {
    private static final long SHOW_MS = 1000;

    /**
     * No ad is requested or placed in adsParent, and adPlaceId and canClick are ignored, unlike
     * the Baidu SDK.
     */
    public SplashAd(Context context, ViewGroup adsParent, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, SHOW_MS);
    }
}
