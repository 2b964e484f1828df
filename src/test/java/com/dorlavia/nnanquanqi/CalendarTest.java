/*
 * End-to-end Robolectric tests of the main calendar screen, each run in GMT+8 with state reset by
 * TestSupport. Most tests launch through the splash flow with a period beginning on a chosen day,
 * drive the screen with click, tap and synthetic swipes, and read results back through views:
 * top() texts, marks() icon resource IDs per day card, and the periods stored in the DAO. card()
 * locates a day cell with the same Sunday-first grid arithmetic as DateView, and tap() pages with
 * the arrows until the header shows the target month. The popup helpers drag and ok operate the
 * first-run date, length and cycle wheels.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.fragment.NextFragment;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.TestActivity;
import com.dorlavia.nnanquanqi.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static com.dorlavia.nnanquanqi.TestSupport.follow;
import static com.dorlavia.nnanquanqi.TestSupport.launchCalendar;
import static com.dorlavia.nnanquanqi.TestSupport.texts;
import static com.dorlavia.nnanquanqi.TestSupport.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 日历：首次设置、月视图、翻月、经期与啪啪记录、退出、月份页 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Saved so tearDown can restore the JVM default zone that setUp replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // 应用按北京时间（无夏令时）算日子
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void firstRunSetupPicksDateDaysAndCycle() throws Exception {
        main = TestSupport.start();
        click(R.id.start_use);
        // Starting before the form is filled only toasts; the date picker then opens by itself
        // after a short delay.
        assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // 日期框自己弹出
        // Moves the year and month wheels away and back to this year; the assertion below requires
        // the chosen date to be no later than today.
        drag(R.id.year, -1);
        drag(R.id.month, -12);
        drag(R.id.year, 1);
        drag(R.id.month, 12); // 回到今年：只能选到本月
        ok();
        assertTrue(new SimpleDateFormat("yyyy-M-d").parse(text(R.id.text_time)).getTime() <= today());
        click(R.id.jq_time);
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        drag(R.id.year, -1);
        drag(R.id.month, -12);
        drag(R.id.day, 31);
        drag(R.id.month, 1); // 去年1月31日改到2月：停在14日
        ok();
        assertEquals(year + "-2-14", text(R.id.text_time));
        drag(R.id.time, 1); // 经期6天
        ok();
        drag(R.id.time, -1); // 周期27天
        ok();
        click(R.id.start_use);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(follow(main) instanceof MainActivity);
        // After setup the first-run flag is stored as false.
        assertEquals(false, SPUtils.get(main, "first", true));
        assertEquals(27, new MenstruationDao(main).getMTCycle().getCycle());
        MenstruationModel m = periods().get(0);
        assertEquals(new SimpleDateFormat("yyyy-M-d").parse(year + "-2-14").getTime(), m.getBeginTime());
        // A six-day period: the end is the start plus 5 days.
        assertEquals(day(m.getBeginTime(), 5), m.getEndTime());
    }

    @Test
    public void monthViewMarksDaysAndTopFollowsSelectedDay() throws Exception {
        long first = launch(month(0));
        // Digits are fillType types for days 1 to 31 with a period starting on the 1st: period 1
        // to 5, safe 6 to 9, fertile 10 to 14, ovulation 15, fertile 16 to 19, safe 20 to 28,
        // predicted period from 29.
        String types = "1111133334444454444333333333111"; // 1日来经期时各日的类型
        // Icon resource per type digit, indexed by the digit; types 0 and 2 never occur in the
        // string.
        int[] icon = {0, R.mipmap.home_blood, 0, R.mipmap.home_an, R.mipmap.home_yun, R.mipmap.home_todpole};
        int last = Calendar.getInstance().getActualMaximum(Calendar.DATE);
        for (int d = 1; d <= last; d++) {
            // day(first, d - 1) is the d-th day of this month.
            assertTrue("day " + d, marks(card(day(first, d - 1))).contains(icon[types.charAt(d - 1) - '0']));
        }
        assertEquals("今天\n", texts(card(today())));
        // Captured before any tap so it can be compared after going back to today.
        String top = top(); // 打开时是今天的状态
        tap(first);
        assertEquals("月经期\n第1天\n经期注意保暖，避免剧烈运动\n距下次月经还有28天\n推算当日处于月经期\n", top());
        tap(today());
        assertEquals(top, top());
        tap(day(first, last - 1));
        // The wufa_layout panel must be visible exactly when the tapped last day of the month is
        // after today.
        assertEquals(today() < day(first, last - 1), main.findViewById(R.id.wufa_layout).isShown());
    }

    @Test
    public void arrowsFlingAndBackToTodayChangeMonth() throws Exception {
        long first = launch(month(0));
        String top = top();
        click(R.id.right);
        assertEquals(title(month(1)), text(R.id.home_data));
        // first + 56 days is two 28-day cycles on, a predicted start; since any two consecutive
        // months hold at least 59 days, it always falls in next month.
        assertTrue(marks(card(day(first, 56))).contains(R.mipmap.home_blood)); // 往后推算
        assertTrue(main.findViewById(R.id.wufa_layout).isShown());
        click(R.id.back_today_btn);
        assertEquals(title(first), text(R.id.home_data));
        assertEquals(top, top());
        assertTrue(main.findViewById(R.id.yima_l).isShown());
        long t = SystemClock.uptimeMillis();
        // Down at x = 50, two moves, up at x = 290 (actions 0, 2, 2, 1): a rightward swipe,
        // expected to show the previous month.
        for (int i = 0; i < 4; i++) { // 向右滑
            main.findViewById(R.id.calender).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? 0 : i == 3 ? 1 : 2, 50 + i * 80, 50, 0));
        }
        assertEquals(title(month(-1)), text(R.id.home_data));
        // first - 28 days is one cycle back, the predicted start shown in last month.
        assertTrue(marks(card(day(first, -28))).contains(R.mipmap.home_blood)); // 往前推算
    }

    @Test
    public void periodRowEndsRefusesMovesRemovesAndAdds() throws Exception {
        long b = launch(day(month(-1), 14)); // 上月15日来的5天经期
        // b + 10 is the 11th day of the period, where the row offers "gone"; confirming makes it
        // the end.
        tap(day(b, 10));
        assertEquals("大姨妈走了", text(R.id.txt_yima_statue));
        click(R.id.yima_layout);
        assertEquals(day(b, 10), periods().get(0).getEndTime());
        tap(day(b, -5)); // 离这次11天经期的结束15天：拒绝
        assertEquals("大姨妈来了", text(R.id.txt_yima_statue));
        click(R.id.yima_layout);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("经期有点长哦"));
        assertEquals(b, periods().get(0).getBeginTime());
        // Three days before the start is accepted and moves the start there.
        tap(day(b, -3));
        click(R.id.yima_layout); // 提前到这天开始
        assertEquals(day(b, -3), periods().get(0).getBeginTime());
        click(R.id.yima_layout); // 点在首日：删除
        assertTrue(periods().isEmpty());
        click(R.id.back_today_btn); // 没有记录时回到今天：本月不标记
        assertEquals(title(month(0)), text(R.id.home_data));
        assertTrue(marks(card(today())).isEmpty());
        // A new period from b - 13 gets the default 5 days, ending at b - 9.
        tap(day(b, -13));
        click(R.id.yima_layout); // 新增一次
        assertEquals(day(b, -9), periods().get(0).getEndTime());
        assertTrue(marks(card(day(b, -9))).contains(R.mipmap.home_blood));
    }

    @Test
    public void periodIntoNextMonthStaysMarkedThere() throws Exception {
        long m = month(-1);
        launch(month(-2));
        // m is the 1st of last month, so day(m, -3) falls in the month before and day(m, 3) is the
        // 4th.
        tap(day(m, -3));
        click(R.id.yima_layout); // 上月倒数第3天来
        tap(day(m, 3));
        click(R.id.yima_layout); // 本月4日走：共7天
        // Paging away and back rebuilds last month from stored data.
        click(R.id.left);
        click(R.id.right);
        assertTrue(marks(card(day(m, 3))).contains(R.mipmap.home_blood));
        assertFalse(marks(card(day(m, 4))).contains(R.mipmap.home_blood));
    }

    @Test
    public void backToTodayPredictsFromThisMonthsRecord() throws Exception {
        long a = day(month(-1), 5); // 上月6日和本月1日各来过一次
        MenstruationDao dao = new MenstruationDao(RuntimeEnvironment.getApplication());
        dao.insertOneMT(a, a, dao.getMTCycle());
        // Launching adds this month's period on the 1st, so two records exist.
        long first = launch(month(0));
        String marks = monthMarks(first);
        click(R.id.left);
        click(R.id.back_today_btn);
        // Marks after returning to today must equal the ones first shown.
        assertEquals(marks, monthMarks(first));
    }

    @Test
    public void papaRowMarksAndUnmarksSelectedDay() throws Exception {
        main = launchCalendar(2);
        click(R.id.papa_layout);
        assertTrue(marks(card(today())).contains(R.mipmap.home_heart));
        // The stored papa entry is today's midnight.
        assertEquals(today(), (long) new MenstruationDao(main).getPapaList(today(), day(today(), 1)).get(0));
        click(R.id.papa_layout);
        assertFalse(marks(card(today())).contains(R.mipmap.home_heart));
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws Exception {
        main = launchCalendar(2);
        main.onBackPressed();
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3000); // 超过2秒：重新计
        main.onBackPressed();
        // A press after the two-second window shows the prompt again instead of quitting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void monthPagesShowThisAndNextMonth() throws Exception {
        long first = launch(month(0));
        ViewPager vp = (ViewPager) Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(R.id.id_page_vp);
        // The pager starts on page 500, the current month.
        assertEquals(500, vp.getCurrentItem());
        View now = ((Fragment) vp.getAdapter().instantiateItem(vp, 500)).getView();
        View next = ((Fragment) vp.getAdapter().instantiateItem(vp, 501)).getView();
        assertEquals("今天\n", texts(card(now.findViewById(R.id.date_view), today())));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NextFragment f = new NextFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        for (View v : new View[]{next, f.getView()}) {
            // Both views show next month: the cell for its 1st reads "1".
            assertEquals("1\n", texts(card(v.findViewById(R.id.date_view), month(1))));
            assertTrue(marks(card(v.findViewById(R.id.date_view), day(first, 56))).contains(R.mipmap.home_blood));
        }
    }

    // 从开屏页进入日历，经期从 begin 开始
    private long launch(long begin) throws Exception {
        // since() turns begin into the number of whole days before today handed to launchCalendar.
        main = launchCalendar(since(begin));
        return begin;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs posted main-thread work so the screen reflects the click before assertions.
        ShadowLooper.idleMainLooper();
    }

    private String top() {
        return texts(main.findViewById(R.id.home_top_layout));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // 翻到 t 所在的月份并点那天
    private void tap(long t) throws Exception {
        while (!title(t).equals(text(R.id.home_data))) {
            // Compares the header month's 1st with t to pick the arrow; loops until the titles
            // match.
            click(new SimpleDateFormat("yyyy年M月").parse(text(R.id.home_data)).getTime() > t ? R.id.left : R.id.right);
        }
        card(t).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View card(long t) {
        return card(((ViewGroup) main.findViewById(R.id.calender)).getChildAt(0), t);
    }

    // 月历上 t 那天的格子
    static View card(View dateView, long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int i = c.get(Calendar.DATE) - 1;
        c.set(Calendar.DATE, 1);
        // Adds the Sunday-first offset of the 1st; the row is i / 7 and the column i % 7, as in
        // DateView.
        i += c.get(Calendar.DAY_OF_WEEK) - 1;
        return ((ViewGroup) ((ViewGroup) dateView).getChildAt(i / 7)).getChildAt(i % 7);
    }

    // 格子里看得见的图标
    private static List<Integer> marks(View v) {
        List<Integer> ids = new ArrayList<Integer>();
        // Only visible ImageViews contribute, both image and background resource IDs; child views
        // are then searched recursively.
        for (Drawable d : v.isShown() && v instanceof ImageView ? new Drawable[]{((ImageView) v).getDrawable(), v.getBackground()} : new Drawable[0]) {
            if (d != null) {
                ids.add(shadowOf(d).getCreatedFromResId());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ids.addAll(marks(((ViewGroup) v).getChildAt(i)));
        }
        return ids;
    }

    // 本月每天格子里的图标
    private String monthMarks(long first) {
        StringBuilder sb = new StringBuilder();
        // The day count comes from the current month, so first must be the 1st of this month.
        for (int d = 0; d < Calendar.getInstance().getActualMaximum(Calendar.DATE); d++) {
            sb.append(marks(card(day(first, d)))).append(' ');
        }
        return sb.toString();
    }

    private static View popup() {
        // The content view of the most recent popup window shown by the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void ok() {
        popup().findViewById(R.id.ok).performClick();
    }

    // 滚轮拖过 items 行（正数往后）
    private static void drag(int id, int items) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        View w = popup().findViewById(id);
        w.draw(new Canvas());
        // Treats the wheel as five rows tall; a positive count moves the finger up from y = 100.
        float y = 100 - items * w.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10, a == 0 ? 100 : y, 0));
        }
    }

    private static List<MenstruationModel> periods() {
        return new MenstruationDao(RuntimeEnvironment.getApplication()).getMTModelList(0, 0);
    }

    private static long month(int add) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today());
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, add);
        return c.getTimeInMillis();
    }

    private static long day(long t, int add) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.DATE, add);
        return c.getTimeInMillis();
    }

    private static int since(long t) {
        // Whole days between t and today, truncated.
        return (int) ((today() - t) / TestSupport.DAY);
    }

    private static String title(long t) {
        // Same format as the header text returned by DateView.showMonth.
        return new SimpleDateFormat("yyyy年M月").format(t);
    }
}
