// Stand-in for ShareSDK: 平台操作回调。
package cn.sharesdk.framework;

import java.util.HashMap;

/** 平台操作（取用户资料、分享）的回调，在主线程上调用 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
