// Stand-in for ShareSDK: QQ平台。
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** QQ平台 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }

    /** QQ分享参数 */
    public static class ShareParams extends Platform.ShareParams {
    }
}
