// Stand-in for ShareSDK: QQ空间平台。
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** QQ空间平台 */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }

    /** QQ空间分享参数 */
    public static class ShareParams extends Platform.ShareParams {
    }
}
