/*
 * Sends a YqBean's title, link, text and image to one of five social platforms through ShareSDK,
 * or copies its link to the clipboard. Each share method follows the same steps: build that
 * platform's ShareParams from the bean, get the platform by name, attach an action listener, then
 * call share. The result arrives later in the listener. Success and error log a message and show a
 * toast, while cancel only logs. The helper holds no fields, so its methods share no state and can
 * be called in any order.
 */
package com.dorlavia.nnanquanqi.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.YqBean;
import com.dorlavia.nnanquanqi.utils.ToastUtils;

import java.util.HashMap;

/**
 * 分享工具类
 */
public class YQHelper {

    /**
     * 分享到微博
     */
    public  void shareToWeibo(YqBean yqBean) {
        // Weibo takes the link through setUrl, while the QQ and QZone methods below put it in
        // setTitleUrl instead.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(yqBean.getTitle());
        sp.setUrl(yqBean.getUrl());
        sp.setText(yqBean.getMessage());
        sp.setImageUrl(yqBean.getPic());
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        // The listener is attached before share is called so that this request's result callbacks
        // reach it.
        sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // These callbacks can run after shareToWeibo has returned, so the toast uses the
                // context from Application.getIns() instead of a caller's screen.
                Log.e("arg0",  "分享完成");
                ToastUtils.show(Application.getIns(), "分享成功！", Toast.LENGTH_SHORT);
            }
            @Override
            public void onError(Platform platform, int action, Throwable throwable) { Log.e("arg0", "分享失败");
                ToastUtils.show(Application.getIns(), "分享失败！", Toast.LENGTH_SHORT);
            }
            // A cancel only writes to the log and shows the user no toast.
            @Override
            public void onCancel(Platform platform, int action) { Log.e("arg0", "分享取消");
            }
        });
        sina.share(sp);
    }

    /**
     * 分享到QQ空间
     */
    public  void shareToQZone(YqBean yqBean) {
        // Same steps as shareToWeibo, but the link goes into the title URL field for QZone.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(yqBean.getTitle());
        sp.setTitleUrl(yqBean.getUrl());
        sp.setText(yqBean.getMessage());
        sp.setImageUrl(yqBean.getPic());
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0",  "分享完成");
                ToastUtils.show(Application.getIns(), "分享成功！", Toast.LENGTH_SHORT);
            }
            @Override
            public void onError(Platform platform, int action, Throwable throwable) { Log.e("arg0", "分享失败");
                ToastUtils.show(Application.getIns(), "分享失败！", Toast.LENGTH_SHORT);
            }
            @Override
            public void onCancel(Platform platform, int action) { Log.e("arg0", "分享取消");
            }
        });
        qzone.share(sp);
    }
    /**
     * 分享到QQ
     */
    public  void shareToQQ(YqBean yqBean) {
        // Like shareToQZone, the link is passed through setTitleUrl.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(yqBean.getTitle());
        sp.setTitleUrl(yqBean.getUrl());
        sp.setText(yqBean.getMessage());
        sp.setImageUrl(yqBean.getPic());

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                ToastUtils.show(Application.getIns(), "分享成功！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
                ToastUtils.show(Application.getIns(), "分享失败！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        qq.share(sp);
    }

    /**
     * 分享到微信
     */
    public  void shareToWX(YqBean yqBean) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(yqBean.getTitle());
        sp.setUrl(yqBean.getUrl());
        sp.setText(yqBean.getMessage());
        sp.setImageUrl(yqBean.getPic());
        // The two WeChat methods are the only ones here that set a share type; SHARE_WEBPAGE sends
        // the bean as a web page link built from the url, title, text and image.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                ToastUtils.show(Application.getIns(), "分享成功！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
                ToastUtils.show(Application.getIns(), "分享失败！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        wechat.share(sp);
    }
    /**
     * 分享到朋友圈
     */
    public void shareToPengyouquan(YqBean yqBean) {
        // Identical to shareToWX except that it uses WechatMoments params and platform; the local
        // named wechat holds the WechatMoments platform.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(yqBean.getTitle());
        sp.setUrl(yqBean.getUrl());
        sp.setText(yqBean.getMessage());
        sp.setImageUrl(yqBean.getPic());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                ToastUtils.show(Application.getIns(), "分享成功！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
                ToastUtils.show(Application.getIns(), "分享失败！", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        wechat.share(sp);
    }

    /**
     * Copies the copy_hint string resource with the bean's url appended directly after it, with no
     * separator, as plain text labelled "url", then toasts using the caller's context. Example: a
     * hint of "Get it: " and a url of "abc" put "Get it: abc" on the clipboard.
     */
    public void fuzhi(Context context, YqBean yqBean){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clip = ClipData.newPlainText("url", context.getResources().getString(R.string.copy_hint)+yqBean.getUrl());
        // setPrimaryClip replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(context, "复制成功！", Toast.LENGTH_SHORT);
    }
}
