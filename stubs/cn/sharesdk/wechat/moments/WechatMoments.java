// Stand-in for ShareSDK: 微信朋友圈平台。
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** 微信朋友圈平台 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME);
    }

    /** 微信朋友圈分享参数 */
    public static class ShareParams extends Platform.ShareParams {
    }
}
