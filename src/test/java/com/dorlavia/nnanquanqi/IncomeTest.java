/*
 * Robolectric tests for the income page, reached by tapping the avatar after a Wechat login, and
 * for the withdrawal dialogs it shows. setUp registers a Wechat account with Platform so that
 * login can complete. login clicks through the calendar's login dialog and waits until Constant
 * holds the user. income then follows the avatar click into MyInputActivity. Which dialog a
 * withdraw press shows depends on the balance from login and on the withdraw endpoint's reply,
 * which tests replace with AppServer.override.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.MyInputActivity;
import com.dorlavia.nnanquanqi.ui.dialog.Share_GetMoneyDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_NoTixianDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_Tixian_Success_Dialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_YuE_Tixian_Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static com.dorlavia.nnanquanqi.TestSupport.dialog;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的收入页与提现 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The account name set here is the one the income page is expected to show.
        Platform.putAccount(Wechat.NAME, "wx-openid-9", "小红", "http://api.calendar-app.example/p/pic.png", "tok", 7200);
    }

    // 从日历页用微信登录
    private static MainActivity login() throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.qiandao).performClick();
        dialog().findViewById(R.id.login_weixin).performClick();
        // Login finishes asynchronously. Anything opened before Constant holds the user would see
        // no login.
        waitFor(() -> Constant.getSuccessLogin() != null);
        return main;
    }

    // 点头像进入我的收入
    private static MyInputActivity income(MainActivity main) throws Exception {
        main.findViewById(R.id.home_iron).performClick();
        // The cast holds only when the avatar click, made after login, starts MyInputActivity.
        return (MyInputActivity) TestSupport.follow(main);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarTapShowsIncomePage() throws Exception {
        MyInputActivity page = income(login());
        assertEquals("我的收入", text(page, R.id.title));
        assertEquals("小红", text(page, R.id.input_name));
        // A fresh account has no balance, shown as "0.0".
        assertEquals("0.0", text(page, R.id.input_money));
        ImageView avatar = (ImageView) page.findViewById(R.id.input_iron);
        // The avatar image loads asynchronously, so the test waits for a drawable to be set.
        waitFor(() -> avatar.getDrawable() != null);
    }

    @Test
    public void withdrawWithoutBalanceShowsNoTixianDialog() throws Exception {
        MyInputActivity page = income(login());
        // With a zero balance, withdraw shows the no-balance dialog, and its button dismisses it.
        page.findViewById(R.id.tixian).performClick();
        Dialog d = dialog();
        assertTrue(d instanceof Share_NoTixianDialog);
        d.findViewById(R.id.no_tixian_know).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void withdrawWithBalancePostsAndShowsSuccess() throws Exception {
        MainActivity main = login();
        // 签到、分享、拆红包（0.3 元）
        main.findViewById(R.id.qiandao).performClick();
        // The dialog appears asynchronously, and only the dialog after sign-in has chb_share, so
        // all three conditions are checked before clicking.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.chb_share) != null);
        dialog().findViewById(R.id.chb_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Share_GetMoneyDialog);
        // 重新打开应用，自动登录拿到新余额
        main = TestSupport.launchCalendar(3);
        waitFor(() -> "0.3".equals(Constant.getSuccessLogin().getMoney()));
        MyInputActivity page = income(main);
        assertEquals("0.3", text(page, R.id.input_money));
        // The pending balance dialog is dismissed first so the later dialog checks see only what
        // withdraw opens.
        Dialog d = dialog(); // 有余额：先提示可以提现
        assertTrue(d instanceof Share_YuE_Tixian_Dialog);
        d.findViewById(R.id.yue_tixian_now).performClick();
        assertFalse(d.isShowing());
        // 服务端替身校验 uid、key 与余额后答复，页面显示剩下的余额
        page.findViewById(R.id.tixian).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Share_Tixian_Success_Dialog);
        // The balance drops from 0.3 to 0.0 after the withdrawal, so the next withdraw press shows
        // the no-balance dialog.
        assertEquals("0.0", text(page, R.id.input_money));
        dialog().findViewById(R.id.tixian_success_know).performClick();
        page.findViewById(R.id.tixian).performClick();
        assertTrue(dialog() instanceof Share_NoTixianDialog);
    }

    @Test
    public void withdrawRefusedByServerShowsNoTixianDialog() throws Exception {
        // Login now returns money 0.8, which is enough for the balance dialog to open with the
        // page. The withdraw endpoint answers status 0, so the page keeps showing 0.8.
        AppServer.override("/public/index.php/api/login/oauth_user_login",
                "{\"status\":1,\"uid\":1,\"head_img\":\"http://api.calendar-app.example/p/pic.png\",\"name\":\"小红\",\"money\":0.8}");
        AppServer.override("/index.php/api/user/user_cash_money_api", "{\"status\":0,\"msg\":\"余额不足\"}");
        MyInputActivity page = income(login());
        dialog().findViewById(R.id.yue_tixian_now).performClick();
        page.findViewById(R.id.tixian).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Share_NoTixianDialog);
        assertEquals("0.8", text(page, R.id.input_money));
        // 服务端出错：提现不重发，同样告知
        Dialog refused = ShadowDialog.getLatestDialog();
        AppServer.override("/index.php/api/user/user_cash_money_api", null);
        page.findViewById(R.id.tixian).performClick();
        // Checks for a new dialog object, because the earlier refusal is also a
        // Share_NoTixianDialog and would satisfy the wait at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog() instanceof Share_NoTixianDialog);
    }
}
