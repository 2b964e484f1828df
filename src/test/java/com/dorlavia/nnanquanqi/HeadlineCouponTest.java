/*
 * Robolectric tests for the three list columns opened from the calendar page: headlines, coupon
 * picks and the zhuzhu column. openList clicks a calendar layout, follows into the list it starts
 * and waits for rows to appear. tapRow clicks a row and follows into the page that row starts. The
 * page helpers read the title view and the WebView's last loaded URL through its Robolectric
 * shadow, so the checks cover what the app asked the WebView to load, not rendered content. State
 * checked across steps lives in Constant (the ad bean's js) and in Platform's per-platform
 * last-share records.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.YouHuiJNextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static com.dorlavia.nnanquanqi.TestSupport.follow;
import static com.dorlavia.nnanquanqi.TestSupport.texts;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 头条、优惠精选、助助精选 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineCouponTest {
    /**
     * Prefix of a headline detail URL. A row's URL is this plus a one-based id, so row index 2,
     * labelled "今日头条 3", loads TT + 3.
     */
    private static final String TT = "http://api.app.example/p/toutiao?id=";

    @Before
    public void setUp() throws Exception {
        // Runs before each test; no test below clears Constant, Platform or server overrides on
        // its own.
        TestSupport.reset();
    }

    // 日历页点 id 打开列表，等服务端的列表显示出来
    private static Activity openList(int id) throws Exception {
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(id).performClick();
        Activity list = follow(main);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Both conditions are needed: an adapter can be set before any row is laid out, and tap
        // relies on getChildAt, which returns null until children exist.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
        return list;
    }

    // 点列表第 row 行
    private static void tap(Activity list, int row) {
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // The row index is passed as both position and id, so a listener reading either gets the
        // same value. getChildAt counts only laid-out children, so row must be on screen.
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    // 点第 row 行，进入它打开的页面
    private static Activity tapRow(Activity list, int row) throws Exception {
        tap(list, row);
        // follow reads what the click started from list, so the tap has to come first.
        return follow(list);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String title(Activity a) {
        return text(a.findViewById(R.id.title));
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    // 页面加载完成，返回随后 WebView 被要求加载的内容
    private static String pageFinished(Activity a) {
        WebView wv = (WebView) a.findViewById(R.id.webview);
        // Calls the client's onPageFinished by hand because nothing loads in Robolectric. Any
        // javascript: URL the client loads in response becomes the last loaded URL, which the
        // coupon tests match against a selector.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, wv.getUrl());
        return shadowOf(wv).getLastLoadedUrl();
    }

    private static String rows(Activity list) {
        return texts(list.findViewById(R.id.listview));
    }

    // 在下拉刷新区域里向下拉
    private static void pullDown(View v) {
        // All three events share downTime t. The finger moves straight down at x 100 from y 10 to
        // y 700, a long drag meant to start the SwipeRefreshLayout refresh.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void headlineOpensDetailAndSharesToWechat() throws Exception {
        // Row index 2 opens the third item. Its detail page and both share buttons must all use
        // that same item: TT + 3, "头条示例内容 3" and "今日头条 3".
        Activity list = openList(R.id.update_layout);
        assertEquals("头条", title(list));
        assertTrue(rows(list).startsWith("今日头条 1\n今日头条 2\n"));
        Activity page = tapRow(list, 2);
        assertEquals("详情", title(page));
        assertEquals(TT + 3, web(page).getLastLoadedUrl());
        assertFalse(((WebView) page.findViewById(R.id.webview)).getSettings().getSavePassword()); // 不存网页里输入的密码
        // 分享的是存进 Constant 的这条头条
        page.findViewById(R.id.to_friend).performClick();
        // getLastShare keeps one record per platform name, so the friends share and the moments
        // share are checked under separate names.
        assertEquals(TT + 3, Platform.getLastShare(Wechat.NAME).get("url"));
        assertEquals("头条示例内容 3", Platform.getLastShare(Wechat.NAME).get("text"));
        page.findViewById(R.id.to_pengyouquan).performClick();
        assertEquals("今日头条 3", Platform.getLastShare(WechatMoments.NAME).get("title"));
    }

    @Test
    public void headlineBackWalksHistoryAndPullReloads() throws Exception {
        Activity page = tapRow(openList(R.id.update_layout), 0);
        WebView wv = (WebView) page.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(wv);
        // 页面里点链接：同一个 WebView 打开
        sw.pushEntryToHistory(TT + 1);
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(wv, TT + 9));
        sw.pushEntryToHistory(TT + 9);
        assertEquals(TT + 9, sw.getLastLoadedUrl());
        // While the WebView can go back, back steps through its history and the activity stays
        // open.
        page.findViewById(R.id.back).performClick();
        assertEquals(TT + 1, wv.getUrl());
        assertFalse(page.isFinishing());
        // 下拉刷新重新加载当前页，加载完成后停止转圈
        sw.performSuccessfulPageLoadClientCallbacks();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
        pullDown(swipe);
        assertEquals(TT + 1, sw.getLastLoadedUrl());
        assertTrue(swipe.isRefreshing());
        // Refreshing stays true until the main looper runs the work that stops the spinner.
        ShadowLooper.idleMainLooper();
        assertFalse(swipe.isRefreshing());
        page.findViewById(R.id.back).performClick();
        // History is now at its first entry, so this back press finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void couponItemShowsHintTipAdJsAndOpensCoupon() throws Exception {
        Activity list = openList(R.id.taobao_layout);
        assertEquals("优惠精选", title(list));
        assertTrue(rows(list).startsWith("优惠好物 1\n优惠好物 2\n"));
        // The javascript: URL checked later depends on this js having arrived, so the item is
        // opened only after it is set.
        waitFor(() -> Constant.getGgBean().getJs() != null);
        Activity page = tapRow(list, 0);
        assertEquals("优惠好物 1", title(page));
        assertEquals("http://coupons.example/p/item?id=nuannuan1", web(page).getLastLoadedUrl());
        assertFalse(((WebView) page.findViewById(R.id.webview)).getSettings().getSavePassword());
        assertEquals("领取优惠劵，下单立减5元，点击领取", text(page.findViewById(R.id.hint_txt)));
        // The tip dialog appears after a delay, so the looper is moved 300 ms forward before the
        // latest dialog is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("天猫", text(tip.findViewById(R.id.tips_shop_name)));
        // This item's script names the '.tm-ad' selector, while the second item's uses '.tb-ad'.
        // The injected script therefore follows the item's shop.
        assertTrue(pageFinished(page).matches("javascript:.*'\\.tm-ad'.*"));
        page.findViewById(R.id.close_hint).performClick();
        // Closing the hint hides the whole hint container, not just the close button.
        assertEquals(View.GONE, page.findViewById(R.id.hint).getVisibility());
        // The coupon page has its own title and URL, keyed by the same item id, nuannuan1, as the
        // item page.
        page.findViewById(R.id.juan_layout).performClick();
        Activity coupon = follow(page);
        assertEquals("5元优惠券", title(coupon));
        assertEquals("http://coupons.example/p/coupon?id=nuannuan1", web(coupon).getLastLoadedUrl());
    }

    @Test
    public void taobaoItemRunsTaobaoJsAndTipShowsOnce() throws Exception {
        Activity list = openList(R.id.taobao_layout);
        waitFor(() -> Constant.getGgBean().getJs() != null);
        tap(list, 1);
        // The activity is built from the started intent through an ActivityController instead of
        // follow, so the test can pause and resume it later.
        ActivityController<YouHuiJNextActivity> c = Robolectric.buildActivity(YouHuiJNextActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("淘宝", text(tip.findViewById(R.id.tips_shop_name)));
        assertTrue(pageFinished(c.get()).matches("javascript:.*'\\.tb-ad'.*"));
        // 3 秒后自己关掉；再回到页面不再弹
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(tip.isShowing());
        // Shown dialogs are counted before pause and resume. If the count is unchanged a second
        // later, the tip was not shown again.
        int shown = ShadowDialog.getShownDialogs().size();
        c.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void zhuzhuListsItsOwnColumn() throws Exception {
        Activity list = openList(R.id.hongbao_layout);
        assertEquals("助助精选", title(list));
        assertTrue(rows(list).startsWith("助助精选 1\n助助精选 2\n"));
        // Row index 1 maps to id zhuzhu2, the same one-based numbering as the other columns.
        Activity page = tapRow(list, 1);
        assertEquals("http://coupons.example/p/item?id=zhuzhu2", web(page).getLastLoadedUrl());
    }

    @Test
    public void emptyOrFailedListStaysEmpty() throws Exception {
        // The headline endpoint answers with an empty JSON array, and the coupon endpoint is
        // overridden with null. The headline list still gets an adapter with 0 items, while the
        // coupon list gets no adapter and a connection-failure toast appears.
        AppServer.override("/public/index.php/portal/top/index/index", "[]");
        AppServer.override("/union/quan/", null);
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.update_layout).performClick();
        ListView tt = (ListView) follow(main).findViewById(R.id.listview);
        // Only the adapter is awaited, not children: an empty list never has rows, so openList's
        // wait would never end.
        waitFor(() -> tt.getAdapter() != null);
        assertEquals(0, tt.getCount());
        main.findViewById(R.id.taobao_layout).performClick();
        ListView yhj = (ListView) follow(main).findViewById(R.id.listview);
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(yhj.getAdapter());
    }
}
