/*
 * Checks the sign red-packet flow and the invite sharing against the in-process AppServer. login()
 * registers a WeChat account and logs in through the qiandao view. sign() clicks qiandao and waits
 * until a dialog of the expected class is showing. restart() clears only the in-memory login and
 * sign state kept in Constant, while preferences and the server's per-user records survive. Which
 * dialog appears depends on that server state, as the tests assert: first sign of the day gives
 * Share_ChaiHBDialog, signed but not opened gives Sign_ChaiHBDialog, and already opened gives
 * Share_SignedDialog.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.GetMuchActivity;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.dialog.Share_ChaiHBDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_GetMoneyDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_SignedDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Sign_ChaiHBDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static com.dorlavia.nnanquanqi.TestSupport.dialog;
import static com.dorlavia.nnanquanqi.TestSupport.texts;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 签到拆红包与邀请好友 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
    /**
     * This must match the base AppServer uses, or the URL asserts fail.
     */
    private static final String API = "http://api.calendar-app.example";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    // 微信登录后停在日历页
    private static MainActivity login() throws Exception {
        Platform.putAccount(Wechat.NAME, "wx-sign-1", "小红", API + "/p/pic.png", "tok", 7200);
        MainActivity main = TestSupport.launchCalendar(3);
        // While logged out, qiandao opens the login dialog instead of signing.
        main.findViewById(R.id.qiandao).performClick();
        dialog().findViewById(R.id.login_weixin).performClick();
        waitFor(() -> Constant.getSuccessLogin() != null);
        return main;
    }

    // 点签到，等出现某种对话框
    private static Dialog sign(MainActivity main, final Class<? extends Dialog> cls) throws Exception {
        main.findViewById(R.id.qiandao).performClick();
        // Both checks are needed because the latest dialog can still be the login dialog or an
        // earlier sign dialog, and a dismissed dialog stays the latest until a new one is created.
        waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return dialog();
    }

    @Test
    public void signSharesToQZoneOpensRedPacketAndMorePage() throws Exception {
        MainActivity main = login();
        // 今天第一次签到：type 1 → QQ空间
        sign(main, Share_ChaiHBDialog.class).findViewById(R.id.chb_share).performClick();
        // After reset, AppServer's first sign of the day gets id 1 and type (1 - 1) % 4 + 1 = 1,
        // and the test expects that share on QZone.
        Map<String, Object> sp = Platform.getLastShare("QZone");
        assertEquals("安全期日历签到红包", sp.get("title"));
        // The id=1 in the URL is that first sign id.
        assertEquals(API + "/p/sign?id=1", sp.get("titleUrl"));
        // 分享完成 → 拆红包 → 取更多福利 → 红包金额弹框
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Share_GetMoneyDialog);
        Dialog money = dialog();
        String shown = texts(money.getWindow().getDecorView());
        // AppServer pays 30 cents for type 1, sent as 30 / 100.0 = 0.3. The shown text is passed
        // as the assert message so a failure prints it.
        assertTrue(shown, shown.contains("0.3元") && shown.contains("更多福利"));
        money.findViewById(R.id.get_money_much).performClick();
        assertFalse(money.isShowing());
        // GetMuchActivity is started from main, the context of the dialog.
        Activity much = TestSupport.follow(main);
        assertTrue(much instanceof GetMuchActivity);
        assertEquals("更多福利", ((TextView) much.findViewById(R.id.title)).getText().toString());
        // uid 1 because the server's user table is empty after reset, and a new user gets size +
        // 1.
        assertEquals(API + "/p/fuli?uid=1", shadowOf((WebView) much.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // 像新进程一样重新启动：内存里的登录和签到都没了，偏好和服务端还在，自动登录
    private static MainActivity restart() throws Exception {
        // These static fields outlive the old MainActivity in the same JVM, so they are cleared by
        // hand to look like a fresh process.
        Constant.isSuccessLogin = false;
        Constant.setSuccessLogin(null);
        Constant.setSignMsg(null);
        // start() rather than launchCalendar, because the stored cycle from the first launch is
        // still there.
        MainActivity main = (MainActivity) TestSupport.start();
        waitFor(() -> Constant.getSuccessLogin() != null);
        return main;
    }

    @Test
    public void signedButUnopenedThenOpenedDialogs() throws Exception {
        MainActivity main = login();
        // Cancelling still leaves the server with today's sign recorded but unopened.
        sign(main, Share_ChaiHBDialog.class).cancel();
        main = restart();
        // 已签到未拆：按钮直接拆红包，明天再来关闭
        sign(main, Sign_ChaiHBDialog.class).findViewById(R.id.sign_chb_open).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Share_GetMoneyDialog);
        Dialog money = dialog();
        assertTrue(texts(money.getWindow().getDecorView()).contains("0.3元"));
        money.findViewById(R.id.get_money_back).performClick();
        assertFalse(money.isShowing());
        // 已拆过：今日已签到，按钮关闭
        Dialog signed = sign(main, Share_SignedDialog.class);
        assertTrue(texts(signed.getWindow().getDecorView()).contains("今天已经签到过了"));
        signed.findViewById(R.id.signed_know).performClick();
        assertFalse(signed.isShowing());
        // 服务端只记了一次红包
        restart();
        // Logging in again returns the balance of 30 cents as 0.3. Had the packet been paid twice,
        // it would read 0.6.
        assertEquals("0.3", Constant.getSuccessLogin().getMoney());
    }

    @Test
    public void inviteSharesToEachPlatformOrCopiesLink() throws Exception {
        MainActivity main = login();
        int[] ids = {R.id.share_qqzone, R.id.share_qq, R.id.share_pyq, R.id.share_wx, R.id.share_xl};
        String[] names = {"QZone", "QQ", "WechatMoments", "Wechat", "SinaWeibo"};
        // Share types 1 to 5 follow the order of ids and names. Type 6 is the copy-link button
        // below.
        for (int i = 0; i < ids.length; i++) {
            final String url = API + "/p/invite?uid=1&type=" + (i + 1);
            final String name = names[i];
            // The wait counts toasts rather than reading their text, because every pass shows the
            // same "分享成功！" text.
            final int before = ShadowToast.shownToastCount();
            main.findViewById(R.id.yaoqing_layout).performClick();
            dialog().findViewById(ids[i]).performClick();
            assertEquals(i + 1, Constant.type);
            waitFor(() -> ShadowToast.shownToastCount() > before);
            assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
            Map<String, Object> sp = Platform.getLastShare(name);
            // The platform name is the assert message, so a failure tells which one broke.
            assertEquals(name, "邀请你一起用安全期日历", sp.get("title"));
            // Some platforms carry the link as titleUrl and others as url, so whichever key is
            // present is compared.
            assertEquals(name, url, sp.containsKey("titleUrl") ? sp.get("titleUrl") : sp.get("url"));
        }
        // 复制链接
        final int before = ShadowToast.shownToastCount();
        main.findViewById(R.id.yaoqing_layout).performClick();
        dialog().findViewById(R.id.share_fz).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the copy_hint string followed by the type 6 invite link.
        assertEquals(main.getString(R.string.copy_hint) + API + "/p/invite?uid=1&type=6",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
