/*
 * Helpers shared by the Robolectric tests. reset() clears state that lives in static fields across
 * tests: AppServer, the login in Constant, ShareSDK accounts, the Volley queue and Glide.
 * launchCalendar() and start() then open the app from BaiduActivity the way a user would. dialog()
 * and waitFor() run main-thread messages so callbacks from network threads get delivered. follow()
 * turns the next started Intent into a live activity, and texts() collects what is shown. Tests
 * call reset() before launching anything.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.BaiduActivity;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试公用：等待网络回调、跟随启动的 Activity、读取屏幕文字 */
public final class TestSupport {
    /**
     * A fixed 24 hours, so across a daylight-saving change a date difference is one hour off.
     * SettingsTest rounds for this.
     */
    public static final long DAY = 86400000L;

    private TestSupport() {
    }

    /** 清掉进程里留下的登录状态，启动服务端替身并清空它 */
    public static void reset() throws Exception {
        AppServer.start();
        AppServer.reset();
        Constant.isSuccessLogin = false;
        Constant.setSuccessLogin(null);
        Context app = RuntimeEnvironment.getApplication();
        // initSDK runs before getPlatform.
        ShareSDK.initSDK(app);
        for (String name : new String[]{Wechat.NAME, QZone.NAME}) {
            // Both platforms the tests log in with are cleared.
            ShareSDK.getPlatform(name).removeAccount(true);
        }
        // 替身的账号存于整个进程，先清空
        Field f = Platform.class.getDeclaredField("accounts");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        // 上个测试没送达的 Volley 回答会让同一网址的请求一直等着：换新队列
        Field q = Application.class.getDeclaredField("queue");
        // The queue field is read from the app's own Application class in this package. It is a
        // static field, hence get(null).
        q.setAccessible(true);
        if (q.get(null) != null) {
            ((RequestQueue) q.get(null)).stop();
        }
        // Set to null so the old stopped queue is not reused.
        q.set(null, null);
        // Glide 同理：上个测试没送达的图片任务会让同一地址一直等着
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // 真机都有 ANDROID_ID（邀请上报用作设备号）
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** 像用户一样从开屏页启动，已设置过经期（周期 28 天、经期 5 天、本次从 daysAgo 天前开始），停在日历页 */
    public static MainActivity launchCalendar(int daysAgo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // first=false sends BaiduActivity to the calendar instead of the setup page (see
        // StartTest).
        SPUtils.put(app, "first", false);
        MenstruationDao dao = new MenstruationDao(app);
        MenstruationCycle mc = new MenstruationCycle();
        mc.setNumber(5);
        mc.setCycle(28);
        dao.setMTCycle(mc);
        // For example, daysAgo 3 puts the start at local midnight three days ago.
        long begin = today() - daysAgo * DAY;
        dao.insertOneMT(begin, begin, mc);
        // The cast throws if BaiduActivity started anything other than MainActivity.
        return (MainActivity) start();
    }

    /** 像用户一样从开屏页启动，开屏自己关掉后返回它启动的页面 */
    public static Activity start() throws Exception {
        Activity splash = Robolectric.buildActivity(BaiduActivity.class).setup().get();
        // Two seconds of looper time let BaiduActivity's delayed step run; StartTest checks that
        // it is finishing after this.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return follow(splash);
    }

    /** 今天零点 */
    public static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 正在显示的最新对话框 */
    public static Dialog dialog() {
        // Running pending messages first lets a dialog posted by the last click appear before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // isShowing is checked because the latest dialog is kept even after it has been dismissed.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** 反复运行主线程消息，直到条件成立（Volley 的回答来自其他线程） */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15-second limit on the wall clock, not on looper time, because the answers come from
        // real threads.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each pass delivers what Volley and other threads have posted to the main thread,
            // then tests the condition. An exception thrown by the condition ends the wait.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Sleeping 20 ms between passes gives the background threads time to run.
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** 启动 from 所启动的下一个 Activity，没有则返回 null */
    public static Activity follow(Activity from) throws Exception {
        // This consumes the Intent, so a second call returns the one after it or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Implicit Intents, such as an install view, have no component and give null.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the same Intent, so its extras arrive, and setup() runs
        // create, start and resume.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** 一棵 View 树里所有可见的文字 */
    public static String texts(View view) {
        // GONE and INVISIBLE subtrees are skipped whole, so their text never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Any TextView subclass counts, such as buttons and edit boxes. Each non-empty text gets
        // its own line, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
