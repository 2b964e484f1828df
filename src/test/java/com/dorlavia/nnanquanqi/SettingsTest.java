/*
 * Drives the app through its screens under Robolectric to check the account settings page, the
 * password lock and the forgotten-password path. Each test starts from TestSupport.reset() plus a
 * registered WeChat account, launches the app from BaiduActivity and clicks views. Helpers log in
 * through the login dialog, swipe the popup pickers, type digits into the focused boxes and follow
 * the activity each step starts. Results are read back from the screen, from toasts and from the
 * SPUtils preferences "password" and "isPassWord". openSettings has to log in first, because while
 * logged out the set view only brings up the login dialog.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.BaiduActivity;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.PasswordActivity;
import com.dorlavia.nnanquanqi.ui.UseSetActivity;
import com.dorlavia.nnanquanqi.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import static com.dorlavia.nnanquanqi.TestSupport.dialog;
import static com.dorlavia.nnanquanqi.TestSupport.follow;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账号设置、密码锁的设置与解锁、忘记密码 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // This must come after reset(), which empties the Platform accounts map. Every test logs
        // in through WeChat at some point, either via openSettings or via login.
        Platform.putAccount(Wechat.NAME, "wx-openid-1", "小红", "http://api.calendar-app.example/p/pic.png", "tok", 7200);
    }

    @Test
    public void settingsSaveDaysAndCycleAndCalendarUsesThem() throws Exception {
        // 本月1日来的经期（记录所在月即本月），改为35天周期、7天经期
        Calendar day = Calendar.getInstance();
        // today() is local midnight, so after setting the day to 1 this is 00:00 on the 1st of the
        // current month.
        day.setTimeInMillis(TestSupport.today());
        day.set(Calendar.DAY_OF_MONTH, 1);
        long first = day.getTimeInMillis();
        // Rounding absorbs a daylight-saving hour. For example, if a 23-hour day falls in between,
        // the span of 10 days is 9.958 DAY and rounds back to 10. launchCalendar then puts the
        // start at today - 10 * DAY, which is the 1st.
        MainActivity main = TestSupport.launchCalendar((int) Math.round(
                (TestSupport.today() - first) / (double) TestSupport.DAY));
        UseSetActivity set = openSettings(main);
        assertEquals("账号设置", text(set, R.id.title));
        // The 5 and 28 are the period and cycle lengths that launchCalendar stored.
        assertEquals("5", text(set, R.id.text_day));
        assertEquals("28", text(set, R.id.text_week_days));

        set.findViewById(R.id.user_jq_zhouqi_time).performClick();
        // Going by the asserts below, each row is one day: seven rows up takes the cycle from 28
        // to 35, and two rows take the period days from 5 to 7.
        pick("周期长度", 7);
        set.findViewById(R.id.user_jq_days).performClick();
        pick("经期天数", 2);
        assertEquals("35", text(set, R.id.text_week_days));
        assertEquals("7", text(set, R.id.text_day));
        // The new cycle is also written through MenstruationDao, not only shown on the page.
        assertEquals(35, new MenstruationDao(main).getMTCycle().getCycle());

        // 返回日历：不翻月就按新周期显示，22日排卵，1日距下次月经35天
        set.findViewById(R.id.back).performClick();
        // Robolectric does not bring MainActivity back on its own when the settings page finishes.
        // The return is therefore replayed with the restart, start and resume calls a real return
        // makes, all without changing the month.
        Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        // first + 21 days is the 22nd of this month.
        tap(main, first + 21 * TestSupport.DAY);
        assertEquals(main.getString(R.string.pailuanri), text(main, R.id.cirle_statue_text));
        tap(main, first);
        assertEquals("距下次月经还有35天", text(main, R.id.home_hint_end));
        // 下个月：第36天起的7天经期
        main.findViewById(R.id.right).performClick();
        // With a 35-day cycle the next period starts at first + 35 days, so first + 41 is its 7th
        // day. That proves the new 7-day length. Since months have 28 to 31 days, this lands on
        // the 10th to 14th of next month, which is the month shown after the right click.
        tap(main, first + 41 * TestSupport.DAY);
        assertEquals("第7天", text(main, R.id.cirle_day));
        assertEquals(main.getString(R.string.yuejing), text(main, R.id.cirle_statue_text));
    }

    @Test
    public void checkboxSetsPasswordTwiceAndUntickClearsIt() throws Exception {
        // 3 is any start a few days back; this test does not depend on the calendar.
        UseSetActivity set = openSettings(TestSupport.launchCalendar(3));
        View box = set.findViewById(R.id.checkbox);
        box.performClick();
        PasswordActivity pw = (PasswordActivity) follow(set);
        assertEquals("设置密码", text(pw, R.id.title));
        // getPs is hidden while a new password is being set, but visible when a saved password is
        // asked for (see the forgotten-password test).
        assertEquals(View.GONE, pw.findViewById(R.id.getPs).getVisibility());

        type(pw, "1234");
        assertEquals(pw.getString(R.string.input_again), text(pw, R.id.input_hint));
        // After a mismatch the error view shows and the prompt returns to the first entry. The
        // next two calls therefore start a fresh pair.
        type(pw, "5678");// 两次不一致：提示并重来
        assertEquals(View.VISIBLE, pw.findViewById(R.id.error).getVisibility());
        assertEquals(pw.getString(R.string.password_input), text(pw, R.id.input_hint));

        type(pw, "1234");
        type(pw, "1234");
        assertEquals("密码设置成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", SPUtils.get(pw, "password", ""));
        assertTrue((Boolean) SPUtils.get(pw, "isPassWord", false));
        // Only the password page closes; the settings page (set) stays and is used again below.
        assertTrue(pw.isFinishing());

        box.performClick();// 取消勾选
        // The defaults "x" and true differ from the expected values. This way the asserts pass
        // only if the key was really rewritten to "" and false, and not merely left missing.
        assertEquals("", SPUtils.get(set, "password", "x"));
        assertFalse((Boolean) SPUtils.get(set, "isPassWord", true));
    }

    @Test
    public void startAsksPasswordWrongDigitsToastRightOpenCalendar() throws Exception {
        PasswordActivity pw = lockedStart();
        assertEquals("输入密码", text(pw, R.id.title));
        // 1243 has the right digits in the wrong order.
        type(pw, "1243");
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        // The boxes are emptied after a wrong password, and no activity is started.
        assertEquals("", text(pw, R.id.input4));
        assertNull(shadowOf(pw).getNextStartedActivity());
        type(pw, "1234");
        // next() consumes the started Intent.
        assertEquals(MainActivity.class.getName(), next(pw));
        assertTrue(pw.isFinishing());
    }

    @Test
    public void forgotPasswordDropsSavedLoginAndQqLoginClearsPassword() throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        // The qiandao view, like set, brings up the login dialog while logged out.
        login(main, R.id.qiandao);// 先用微信登录过
        assertTrue(new Wechat(main).isValid());

        // The QQ account must exist before the login_qq button below is clicked.
        Platform.putAccount(QZone.NAME, "qq-2", "小兰", "http://api.calendar-app.example/p/pic.png", "t2", 7200);
        PasswordActivity pw = lockedStart();
        View getPs = pw.findViewById(R.id.getPs);
        assertEquals(View.VISIBLE, getPs.getVisibility());
        // Clicking getPs already drops the saved WeChat login (checked next) and shows the login
        // dialog.
        getPs.performClick();
        assertFalse(new Wechat(main).isValid());
        dialog().findViewById(R.id.login_qq).performClick();
        // peek leaves the Intent queued, so next(pw) below can still read it.
        waitFor(() -> shadowOf(pw).peekNextStartedActivity() != null);
        assertEquals("登入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("QZone", SPUtils.get(pw, "loginType", ""));
        // The same defaults trick as in the checkbox test: a successful QQ login must have cleared
        // the password and the lock flag.
        assertEquals("", SPUtils.get(pw, "password", "x"));
        assertFalse((Boolean) SPUtils.get(pw, "isPassWord", true));
        assertEquals(MainActivity.class.getName(), next(pw));
    }

    // 未登录点设置只弹登录框，微信登录后再点进入设置页
    private UseSetActivity openSettings(MainActivity main) throws Exception {
        // The first click on set only opens the login dialog, and login() completes it.
        // getNextStartedActivity also empties the queue, so follow() below sees only what the
        // second click starts.
        login(main, R.id.set);
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.set).performClick();
        return (UseSetActivity) follow(main);
    }

    private static void login(Activity main, int button) throws Exception {
        main.findViewById(button).performClick();
        // Waiting on Constant.getSuccessLogin() works because reset() set it to null. A non-null
        // value therefore comes from this login.
        dialog().findViewById(R.id.login_weixin).performClick();
        waitFor(() -> Constant.getSuccessLogin() != null);
    }

    // 设了密码 1234 后从开屏页启动
    private PasswordActivity lockedStart() throws Exception {
        // The password is written after setup() but before the 2-second idle that lets
        // BaiduActivity move on. That later step finds the lock and starts PasswordActivity.
        Activity splash = Robolectric.buildActivity(BaiduActivity.class).setup().get();
        SPUtils.put(splash, "password", "1234");
        SPUtils.put(splash, "isPassWord", true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (PasswordActivity) follow(splash);
    }

    // 在弹出的选择框里上滑 rows 行后点确定
    private void pick(String title, int rows) {
        // The popup comes from the most recent popup window recorded for the application, so pick
        // must follow right after the click that opens it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pending main-thread work runs before the views are read. The swipe distance below is
        // computed from the picker's height.
        ShadowLooper.idleMainLooper();
        View v = pop.getContentView();
        assertEquals(title, ((TextView) v.findViewById(R.id.time_title)).getText().toString());
        View picker = v.findViewById(R.id.time);
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The picker is treated as 5 rows tall. For example, with a height of 500 the touch starts
        // at y 250, and rows 7 moves it to 250 - 700 = -450.
        y -= rows * picker.getHeight() / 5f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        v.findViewById(R.id.ok).performClick();
        assertFalse(pop.isShowing());
    }

    // 点日历当前月份里 t 那天
    private static void tap(MainActivity main, long t) {
        // CalendarTest.card looks in the first child of the calender view, so t must lie in the
        // month currently shown.
        CalendarTest.card(((ViewGroup) main.findViewById(R.id.calender)).getChildAt(0), t).performClick();
    }

    // 依次往获得焦点的格子里输入一位数字
    private static void type(Activity a, String digits) {
        // Focus is re-read for every digit. So the page has to move focus to the next box after
        // each digit for "1234" to fill all four boxes; if focus stayed put, all the digits would
        // go into one box.
        View root = a.getWindow().getDecorView();
        if (!(root.findFocus() instanceof EditText)) {
            a.findViewById(R.id.input1).requestFocus();// 先点第一格
        }
        for (char c : digits.toCharArray()) {
            ((EditText) root.findFocus()).append(String.valueOf(c));
        }
    }

    private static String next(Activity a) {
        // Throws if nothing was started. It also consumes the Intent.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
