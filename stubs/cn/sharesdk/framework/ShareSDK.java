// Stand-in for ShareSDK: 初始化与按名取平台。
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** ShareSDK 入口：初始化后按平台名取平台 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The appKey argument is ignored in this stub, whereas ShareSDK uses it to identify the app.
     */
    public static void initSDK(Context ctx, String appKey) {
        initSDK(ctx);
    }

    public static void stopSDK(Context ctx) {
        context = null;
    }

    /** 未初始化或平台名未知时为 null */
    public static Platform getPlatform(String name) {
        if (context == null) {
            return null;
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        }
        return null;
    }
}
