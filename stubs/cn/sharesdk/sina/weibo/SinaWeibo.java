// Stand-in for ShareSDK: 新浪微博平台。
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** 新浪微博平台 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }

    /** 新浪微博分享参数 */
    public static class ShareParams extends Platform.ShareParams {
    }
}
