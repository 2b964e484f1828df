/*
 * Publishes a share through ShareSDK to one of five targets: Sina Weibo, QZone, QQ, WeChat friends
 * or WeChat Moments. Each method copies fields of a content bean into that platform's own
 * ShareParams type, looks the platform up by its NAME, attaches a new listener and then calls
 * share(). The five methods that take a SignMsg also take an Activity and a Handler, which only
 * their onComplete callback uses, to call CHBHelper.PostCHB. The two TTBean methods only log the
 * outcome. No state is kept between calls.
 */
package com.dorlavia.nnanquanqi.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorlavia.nnanquanqi.bean.SignMsg;
import com.dorlavia.nnanquanqi.bean.TTBean;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Weibo receives getPic() through setImagePath, as a local image path, while the other SignMsg
     * methods pass it to setImageUrl. The link goes into titleUrl.
     */
    public void shareToWeibo(final Activity activity, final Handler handler, SignMsg signMsg){

        cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
        sp.setImagePath(signMsg.getPic());
        sp.setTitle(signMsg.getTitle());
        sp.setTitleUrl(signMsg.getUrl());
        sp.setText(signMsg.getMessage());
        Platform weibo = ShareSDK.getPlatform(cn.sharesdk.sina.weibo.SinaWeibo.NAME);
        // The listener is attached before share() so the outcome reaches it. activity and handler
        // are captured by this anonymous class, which is why they are final.
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                // Only a completed share leads to CHBHelper.PostCHB. An error or a cancellation is
                // logged and nothing else happens.
                CHBHelper.PostCHB(activity, handler);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });

        // The outcome is reported later through one of the three listener callbacks, not by this
        // call.
        weibo.share(sp);
    }

    /**
     * QZone and QQ take the link as titleUrl and the picture as an image URL. Apart from that they
     * follow the same steps and callbacks as shareToWeibo.
     */
    public void shareToQZone(final Activity activity, final Handler handler,SignMsg signMsg){

        cn.sharesdk.tencent.qzone.QZone.ShareParams sp = new cn.sharesdk.tencent.qzone.QZone.ShareParams();
        sp.setTitle(signMsg.getTitle());
        sp.setTitleUrl(signMsg.getUrl());
        sp.setText(signMsg.getMessage());
        sp.setImageUrl(signMsg.getPic());
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                CHBHelper.PostCHB(activity, handler);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        qzone.share(sp);
    }

    /**
     * Same parameter mapping as shareToQZone, sent to the QQ platform.
     */
    public void shareToQQ(final Activity activity, final Handler handler,SignMsg signMsg){

        cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
        sp.setTitle(signMsg.getTitle());
        sp.setTitleUrl(signMsg.getUrl());
        sp.setText(signMsg.getMessage());
        sp.setImageUrl(signMsg.getPic());
        Platform q = ShareSDK.getPlatform (QQ.NAME);
        q.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                CHBHelper.PostCHB(activity, handler);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        q.share(sp);
    }

    /**
     * The WeChat targets put the link in setUrl instead of setTitleUrl. They also set a share
     * type, which the Weibo and QQ methods do not.
     */
    public void shareToWX(final Activity activity, final Handler handler,SignMsg signMsg){
        cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
        sp.setTitle(signMsg.getTitle());
        sp.setUrl(signMsg.getUrl());
        sp.setText(signMsg.getMessage());
        sp.setImageUrl(signMsg.getPic());
        // SHARE_WEBPAGE sends the title, text and image as a web page item pointing at getUrl().
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform (cn.sharesdk.wechat.friends.Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                CHBHelper.PostCHB(activity, handler);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });

        wechat.share(sp);
    }

    /**
     * Same mapping and share type as shareToWX, but posted to WechatMoments. Completion also calls
     * CHBHelper.PostCHB.
     */
    public void shareToPengyouquan(final Activity activity, final Handler handler,SignMsg signMsg){
        cn.sharesdk.wechat.moments.WechatMoments.ShareParams sp = new cn.sharesdk.wechat.moments.WechatMoments.ShareParams();
        sp.setTitle(signMsg.getTitle());
        sp.setUrl(signMsg.getUrl());
        sp.setText(signMsg.getMessage());
        sp.setImageUrl(signMsg.getPic());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform (cn.sharesdk.wechat.moments.WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
                CHBHelper.PostCHB(activity, handler);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        wechat.share(sp);


    }

    /**
     * Moments share for a TTBean, where getContent() supplies the text. It takes no Activity or
     * Handler, so no follow-up call can be made and completion is only logged.
     */
    public void shareToPyq(TTBean ttBean){
        cn.sharesdk.wechat.moments.WechatMoments.ShareParams sp = new cn.sharesdk.wechat.moments.WechatMoments.ShareParams();
        sp.setTitle(ttBean.getTitle());
        sp.setUrl(ttBean.getUrl());
        sp.setText(ttBean.getContent());
        sp.setImageUrl(ttBean.getPic());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform (cn.sharesdk.wechat.moments.WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });
        wechat.share(sp);


    }

    /**
     * WeChat friends counterpart of shareToPyq, with the same field mapping and log-only
     * callbacks.
     */
    public void shareToWC(TTBean ttBean){
        cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
        sp.setTitle(ttBean.getTitle());
        sp.setUrl(ttBean.getUrl());
        sp.setText(ttBean.getContent());
        sp.setImageUrl(ttBean.getPic());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.e("arg0", "分享完成");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("arg0", "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("arg0", "分享取消");
            }
        });

        wechat.share(sp);
    }
}
