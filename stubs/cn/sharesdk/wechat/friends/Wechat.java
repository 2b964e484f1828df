// Stand-in for ShareSDK: 微信好友平台。
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** 微信好友平台 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }

    /** 微信好友分享参数 */
    public static class ShareParams extends Platform.ShareParams {
    }
}
