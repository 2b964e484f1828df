/*
 * Robolectric tests for WeChat and QQ login through ShareSDK's Platform, for logging in again on
 * resume without a dialog, and for server replies. Each test registers or leaves out a platform
 * account, opens the login dialog from one of the calendar's buttons, then waits on Constant's
 * logged-in user. The login type and the logged-in flag are read back through SPUtils. Server
 * effects that leave no trace in the UI are checked by logged, which scans Robolectric's log items
 * under the tag arg0.
 */
package com.dorlavia.nnanquanqi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorlavia.nnanquanqi.bean.UserInfo;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.helper.SignHelper;
import com.dorlavia.nnanquanqi.helper.WXHelper;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import static com.dorlavia.nnanquanqi.TestSupport.dialog;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 微信 / QQ 登录与服务端替身 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PIC = "http://api.calendar-app.example/p/pic.png";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void signInTapOpensLoginDialogAndWechatLogsIn() throws Exception {
        Platform.putAccount(Wechat.NAME, "wx-openid-1", "小红", PIC, "tok", 7200);
        MainActivity main = TestSupport.launchCalendar(3);
        // Before login, sign-in opens the login dialog. set, home_iron and yaoqing_layout open the
        // same dialog in the other tests.
        main.findViewById(R.id.qiandao).performClick();
        dialog().findViewById(R.id.login_weixin).performClick();
        waitFor(() -> Constant.getSuccessLogin() != null);
        assertEquals("小红", Constant.getSuccessLogin().getName());
        assertTrue(Constant.isSuccessLogin);
        // The stored login type is the platform's name, "Wechat" here and "QZone" for QQ.
        assertEquals("Wechat", SPUtils.get(main, "loginType", ""));
        // userInfo is private, so reflection reads it. If the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field info = MainActivity.class.getDeclaredField("userInfo");
        info.setAccessible(true);
        assertFalse(String.valueOf(((UserInfo) info.get(main)).getLast_login_ip()).contains(":")); // 上报本机 IPv4 地址
    }

    // QQ 登录后：邀请上报被服务端记录，头像载入，域名接口答复
    @Test
    public void qqLoginReportsInviteLoadsAvatarAndDomain() throws Exception {
        Platform.putAccount(QZone.NAME, "qq-openid-1", "小兰", PIC, "tok", 7200);
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.set).performClick();
        dialog().findViewById(R.id.login_qq).performClick();
        waitFor(() -> Constant.getSuccessLogin() != null);
        assertEquals("QZone", SPUtils.get(main, "loginType", ""));
        assertEquals(PIC, Constant.getSuccessLogin().getHead_img());
        // The invite report and the domain reply are visible only in the logs. The domain reply
        // also sets Constant.DEFAULT_DOMAIN.
        waitFor(() -> logged("邀请已记录") && logged("api.calendar-app.example"));
        assertEquals("api.calendar-app.example", Constant.DEFAULT_DOMAIN);
        ImageView avatar = (ImageView) main.findViewById(R.id.home_iron);
        waitFor(() -> avatar.getDrawable() != null);
    }

    // 重新打开：平台仍有效则不弹框再次登录（同一 openid 同一 uid）；授权失效则为未登录
    @Test
    public void resumeLogsInAgainOnlyWhilePlatformValid() throws Exception {
        Platform.putAccount(QZone.NAME, "qq-openid-2", "小兰", PIC, "tok", 7200);
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.home_iron).performClick();
        dialog().findViewById(R.id.login_qq).performClick();
        waitFor(() -> Constant.getSuccessLogin() != null);
        int uid = Constant.getSuccessLogin().getUid();
        // Clears the in-memory login so the new MainActivity has to log in again from saved state.
        // setup sets the flag right away, and the user object arrives later.
        Constant.setSuccessLogin(null);
        Constant.isSuccessLogin = false;
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Constant.isSuccessLogin);
        waitFor(() -> Constant.getSuccessLogin() != null);
        assertEquals(uid, Constant.getSuccessLogin().getUid());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Removing the account invalidates the platform, so the next resume logs out. SPUtils.get
        // has true as its default, so reading false proves a value was written.
        ShareSDK.getPlatform(QZone.NAME).removeAccount(true);
        again.pause().resume();
        assertFalse(Constant.isSuccessLogin);
        assertEquals(false, SPUtils.get(main, "isSuccessLogin", true));
    }

    @Test
    public void kefuOpensQqChat() throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.home_iron).performClick();
        dialog().findViewById(R.id.login_kefu).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat URI carries Constant.qq as the uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + Constant.qq, chat.getDataString());
    }

    // 注册微信：没装微信为 false，装上后为 true
    @Test
    public void wechatRegistrationNeedsWechatInstalled() throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        // Without the package, regToWx returns false. Installing a PackageInfo with only its
        // package name set is enough for it to return true.
        assertFalse(new WXHelper(main).regToWx());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wx);
        assertTrue(new WXHelper(main).regToWx());
    }

    // 没有账号：授权报错，仍未登录
    @Test
    public void authorizationErrorLeavesUserLoggedOut() throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.yaoqing_layout).performClick();
        dialog().findViewById(R.id.login_weixin).performClick();
        // The dialog first shows a progress text. With no Wechat account, the platform is still
        // invalid after the looper runs 4 s.
        assertTrue(TestSupport.texts(dialog().getWindow().getDecorView()).contains("正在登入..."));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(ShareSDK.getPlatform(Wechat.NAME).isValid());
        assertFalse(Constant.isSuccessLogin);
        assertNull(Constant.getSuccessLogin());
        // No login type is saved, so the empty default comes back.
        assertEquals("", SPUtils.get(main, "loginType", ""));
    }

    // 服务端拒绝错误的 key
    @Test
    public void serverRefusesWrongKey() throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        Map<String, String> p = new HashMap<>();
        p.put("uid", "1");
        p.put("key", "wrong");
        // status starts at -1, so waiting for 0 passes only once the reply to Sign has set it.
        Constant.status = -1;
        // Sign is handed a main-looper Handler, and waitFor is used because the reply arrives
        // asynchronously.
        SignHelper.Sign(main, new Handler(Looper.getMainLooper()), p);
        waitFor(() -> Constant.status == 0);
        assertTrue(logged("key 校验失败"));
    }

    private static boolean logged(String part) {
        // Only the tag arg0 is searched, so messages logged under any other tag never match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("arg0")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
