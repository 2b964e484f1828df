/*
 * Drives the home calendar screen. It loads stored period records from MenstruationDao, fills gaps
 * with periods projected from the cycle settings, hands each month's list to the KCalendar view,
 * and recolours the header ring for whichever day is selected. Month navigation, the back-to-today
 * button and the period and papa toggles each rebuild the visible month's list and then call
 * UpdateClickStatue, which rereads the selected day from the calendar and redraws the header.
 * ShareSDK login, sign-in, sharing and reward dialogs are routed as messages through one Handler
 * created in onCreate, whose public codes go to helpers along with the handler. calendar, curDate,
 * list, mtmBase, nowTime and dcm are shared state: initDateViewDate must create calendar and
 * curDate before any month computation, and every projection pass overwrites list and mtmBase.
 */
package com.dorlavia.nnanquanqi.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.DateCardModel;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.bean.UserInfo;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.helper.GetDoMainHelper;
import com.dorlavia.nnanquanqi.helper.GetMuchFLHelper;
import com.dorlavia.nnanquanqi.helper.LoginHelper;
import com.dorlavia.nnanquanqi.helper.SignHelper;
import com.dorlavia.nnanquanqi.helper.UpdateUtils;
import com.dorlavia.nnanquanqi.helper.WXHelper;
import com.dorlavia.nnanquanqi.helper.YQHelper;
import com.dorlavia.nnanquanqi.ui.view.CustomScrollView;
import com.dorlavia.nnanquanqi.ui.view.KCalendar;
import com.dorlavia.nnanquanqi.ui.view.RoundProgressBar;
import com.dorlavia.nnanquanqi.ui.view.XCRoundImageView;
import com.dorlavia.nnanquanqi.utils.DateChange;
import com.dorlavia.nnanquanqi.utils.DialogUtils;
import com.dorlavia.nnanquanqi.utils.IpUtils;
import com.dorlavia.nnanquanqi.utils.MD5Utils;
import com.dorlavia.nnanquanqi.utils.SPUtils;
import com.dorlavia.nnanquanqi.utils.StatusBarUtils;
import com.dorlavia.nnanquanqi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 月经周期
 */
public class MainActivity extends MyActivity implements PlatformActionListener {
    /**
     * Header and menu containers found in init; the clickable ones share the listener field, and
     * title_layout is recoloured by updateTopStatue for each day type.
     */
    private RelativeLayout qiandao, set, taobao_layout, hongbao_layout,
            yaoqing_layout, title_layout, yima_statue, pap_layout,update_layout;
    /**
     * Header ring whose progress and two colours updateTopStatue sets for each day type; init
     * starts it at 50 out of a maximum of 100.
     */
    private RoundProgressBar progressBar;
    private TextView cirle_day, cirle_statue_text, home_data, home_hint,
            home_hint_end, txt_yima_statue, tuisuan_txt;
    private FrameLayout cirle_layout;
    private KCalendar kcalender;
    private LinearLayout left, right, yima_layout, papa_layout, home_top_layout,
            wufa_layout, yima_l;
    private CustomScrollView scroll;
    /**
     * Timestamp of the day selected in KCalendar, set from the item-click callback and from
     * getClickDate; the period and papa record methods all act on this day.
     */
    private long nowTime = 0;// 当前时间,判断是否为本月,本日
    /**
     * Card for the selected day; its type, countDay, cycle, hintString, isShowPapa and isyc fields
     * drive every part of updateTopStatue and the posted period-row task.
     */
    private DateCardModel dcm;// 日历日期数据
    private XCRoundImageView home_iron;// 头像
    private ProgressDialog pBar;// 控制登录弹框显示

    private Button dayima_yes_btn, dayima_no_btn, papa_yes_btn, papa_no_btn,
            back_today_btn;
    /**
     * Mirrors which period button is highlighted: initYimaLayout stores its argument here, and the
     * click handler reads it to choose between removing a start, recording a start, or recording
     * an end.
     */
    private boolean isYiMaCome = false;// 是否来了姨妈,初始化默认为false
    /**
     * Set from mtDao.isYimaCome(nowTime) in initYiMaLayout; true makes the period row act as a
     * start toggle, false makes it record an end.
     */
    private boolean isShowCome = false;// 初始化是否处于可确定是否来来姨妈的日期段,为false则说明不是,否则是
    private boolean isPapa = false;// 当日是否已记录啪啪,初始化默认为false

    // 日历控制逻辑类
    private Calendar calendar;
    /**
     * Stored records reloaded by each projection pass with getMTModelList(0, 0); only the begin
     * time of its last element is used, as the anchor from which a missing period is projected.
     */
    private List<MenstruationModel> list;// 月经列表
    /**
     * Latest period placed into the month list, stored or projected; each projection pass
     * overwrites it, and updateTopStatue reads its cycle and duration for the type 3 ring.
     */
    private MenstruationModel mtmBase;// 基准月经model
    /**
     * Any moment in the month on screen; month changes move it, and the month bounds are rebuilt
     * from calendar after calendar.setTime(curDate).
     */
    private Date curDate;// 当前需要显示的月份
    private MenstruationDao mtDao;
    /**
     * Cycle settings: the projection arithmetic uses getCycle as the cycle length in days and
     * getNumber as the period length in days; onRestart reloads it.
     */
    private MenstruationCycle mCycle;

    private Context context;
    /**
     * Static, so it is shared by every instance of this activity; true means the back key was
     * pressed within the last two seconds.
     */
    private static Boolean isQuit = false;
    /**
     * Runs the single task that clears isQuit; onDestroy cancels it.
     */
    private Timer timer = new Timer();// 退出定时器
    private UserInfo userInfo = new UserInfo();
    /**
     * Platform built by isAuthorize from the saved login type; onResume reads user data from it
     * only when that saved session is still valid.
     */
    private Platform plat = null;

    /**
     * Created in onCreate; every UI reaction to login, sharing and sign-in callbacks goes through
     * its handleMessage.
     */
    private Handler handler;
    // 标识回调的消息ID
    private static final int MSG_USERID_FOUND = 1;
    /**
     * Codes 1 to 5 come from this class's own callbacks; 6 to 12 are public so dialogs and helpers
     * that receive this handler can post them.
     */
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    public static final int LOGIN_WX = 6;
    public static final int LOGIN_QQ = 7;
    public static final int SHARE_SIGN_CHAI = 8;
    public static final int SHARE_CHB = 9;
    public static final int START_SHARE = 10;
    public static final int SHARE_CHB_FL = 11;
    public static final int LOGIN_SUCCESS = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rili_layout);
        // init must run before initView, which attaches listeners to the views init finds and
        // reads calendar right after initDateViewDate creates it.
        init();
        initView();
        UpdateUtils.checkAppUpdate(MainActivity.this);
        WXHelper wxHelper = new WXHelper(MainActivity.this);
        wxHelper.regToWx();// 试着注册微信
        // Built with the no-argument constructor on the main thread, so it handles messages on the
        // UI thread; it exists before onStart, whose UpdateClickStatue ends in handler.post.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_USERID_FOUND: {
                        Toast.makeText(context, R.string.userid_found, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                    case MSG_LOGIN: {
                        // Sent by login after userInfo is filled from the platform database, so
                        // the server login receives the current icon, id, token, expiry, IP and
                        // type.
                        LoginHelper.Login(MainActivity.this, userInfo, handler);
                        ToastUtils.show(Application.getIns(), "登入成功", Toast.LENGTH_SHORT);
                    }
                    break;
                    case MSG_AUTH_CANCEL: {
                        Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT)
                                .show();
                        System.out.println("-------MSG_AUTH_CANCEL--------");
                    }
                    break;
                    case MSG_AUTH_ERROR: {
                        Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT)
                                .show();
                        System.out.println("-------MSG_AUTH_ERROR--------");
                    }
                    break;
                    case MSG_AUTH_COMPLETE: {
                        Toast.makeText(context, R.string.auth_complete, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                    case LOGIN_WX: {
                        // The progress dialog closes after a fixed 3000 ms whatever the
                        // authorization outcome, since no callback dismisses it.
                        pBar = ProgressDialog.show(context, null, "正在登入...");//等待进度条
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pBar.dismiss();
                            }
                        }, 3000);
                        // authorize logs in directly when the platform already holds a valid
                        // session; otherwise it requests the user through ShareSDK and waits for
                        // onComplete, onError or onCancel.
                        authorize(new Wechat(MainActivity.this));
                    }
                    break;
                    case LOGIN_QQ: {
                        // Unlike the WeChat branch, QZone login shows no progress dialog.
                        authorize(new QZone(MainActivity.this));
                    }
                    break;
                    case SHARE_SIGN_CHAI: {
                        DialogUtils dialogUtils = new DialogUtils();
                        // Constant.status picks the dialog: 1 opens ShowShareAndCHBDialog, 2
                        // ShowSignAndCHBDialog and 0 ShowSignedDialog; any other value shows
                        // nothing.
                        if (Constant.status == 1) {
                            dialogUtils.ShowShareAndCHBDialog(MainActivity.this, handler);
                        } else if (Constant.status == 2) {
                            dialogUtils.ShowSignAndCHBDialog(MainActivity.this, handler);
                        } else if (Constant.status == 0) {
                            dialogUtils.ShowSignedDialog(MainActivity.this);
                        }
                    }
                    break;
                    case SHARE_CHB: {
                        // GetMuchFLHelper.getFL is called only when the object from
                        // Constant.getHongBao() has a non-null message and status 1; any other
                        // state ignores the message.
                        if (Constant.getHongBao().getMsg() != null) {
                            if (Constant.getHongBao().getStatus()==1){
                                GetMuchFLHelper.getFL(MainActivity.this, handler);
                            }
                        }
                    }
                    break;
                    case START_SHARE: {
                        YQHelper yq = new YQHelper();
                        // Constant.type picks the target for the same Constant.getYqBean()
                        // payload: 1 to 5 call the YQHelper share methods and 6 calls fuzhi with
                        // this activity; values outside 1 to 6 do nothing.
                        switch (Constant.type) {
                            case 1:
                                yq.shareToQZone(Constant.getYqBean());
                                break;
                            case 2:
                                yq.shareToQQ(Constant.getYqBean());
                                break;
                            case 3:
                                yq.shareToPengyouquan(Constant.getYqBean());
                                break;
                            case 4:
                                yq.shareToWX(Constant.getYqBean());
                                break;
                            case 5:
                                yq.shareToWeibo(Constant.getYqBean());
                                break;
                            case 6:
                                yq.fuzhi(MainActivity.this, Constant.getYqBean());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                    case SHARE_CHB_FL: {
                        DialogUtils dUtils = new DialogUtils();
                        // Shows the message text carried by Constant.getHongBao().
                        dUtils.ShowGetMoneyDialog(MainActivity.this, Constant.getHongBao().getMsg());
                    }
                    break;
                    case LOGIN_SUCCESS:
                        // The null test is on the icon copied into userInfo, while the image
                        // loaded into home_iron comes from
                        // Constant.getSuccessLogin().getHead_img(); GetDoMainHelper.getDM then
                        // runs with the handler either way.
                        if (userInfo.getIcon()!=null){
                            Glide.with(context)
                                    .load(Constant.getSuccessLogin().getHead_img())
                                    .asBitmap()
                                    .into(home_iron);
                        }
                        GetDoMainHelper.getDM(MainActivity.this,handler);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Registers ShareSDK with the app key string at the end of onCreate; onDestroy pairs it
        // with ShareSDK.stopSDK.
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
    }

    /**
     * 初始化所有控件
     */
    @Override
    public void init() {
        // context is this activity, used for Toasts, dialogs, Intents, SPUtils and Glide calls
        // throughout the class.
        context = this;
        progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
        // The ring starts half full until updateTopStatue sets a value for the selected day.
        progressBar.setMax(100);
        progressBar.setProgress(50);
        qiandao = (RelativeLayout) findViewById(R.id.qiandao);
        set = (RelativeLayout) findViewById(R.id.set);
        update_layout= (RelativeLayout) findViewById(R.id.update_layout);
        taobao_layout = (RelativeLayout) findViewById(R.id.taobao_layout);
        hongbao_layout = (RelativeLayout) findViewById(R.id.hongbao_layout);
        yaoqing_layout = (RelativeLayout) findViewById(R.id.yaoqing_layout);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        yima_statue = (RelativeLayout) findViewById(R.id.yima_statue);
        pap_layout = (RelativeLayout) findViewById(R.id.pap_layout);
        home_top_layout = (LinearLayout) findViewById(R.id.home_top_layout);
        yima_layout = (LinearLayout) findViewById(R.id.yima_layout);
        papa_layout = (LinearLayout) findViewById(R.id.papa_layout);
        wufa_layout = (LinearLayout) findViewById(R.id.wufa_layout);
        cirle_layout = (FrameLayout) findViewById(R.id.cirle_layout);
        yima_l = (LinearLayout) findViewById(R.id.yima_l);
        dayima_yes_btn = (Button) findViewById(R.id.dayima_yes_btn);
        dayima_no_btn = (Button) findViewById(R.id.dayima_no_btn);
        papa_yes_btn = (Button) findViewById(R.id.papa_yes_btn);
        papa_no_btn = (Button) findViewById(R.id.papa_no_btn);
        back_today_btn = (Button) findViewById(R.id.back_today_btn);
        left = (LinearLayout) findViewById(R.id.left);
        right = (LinearLayout) findViewById(R.id.right);
        home_iron = (XCRoundImageView) findViewById(R.id.home_iron);
        home_data = (TextView) findViewById(R.id.home_data);
        home_hint = (TextView) findViewById(R.id.home_hint);
        cirle_statue_text = (TextView) findViewById(R.id.cirle_statue_text);
        cirle_day = (TextView) findViewById(R.id.cirle_day);
        home_hint_end = (TextView) findViewById(R.id.home_hint_end);
        tuisuan_txt = (TextView) findViewById(R.id.tuisuan_txt);
        txt_yima_statue = (TextView) findViewById(R.id.txt_yima_statue);
        // kcalender is the month grid; its data comes from initDateViewDate and from the
        // month-change, refresh and back-to-today methods.
        kcalender = (KCalendar) findViewById(R.id.calender);
        scroll= (CustomScrollView) findViewById(R.id.scroll);
    }

    /**
     * 初始化布局配置
     */
    private void initView() {
        // Every clickable view shares one listener that dispatches on the view id.
        qiandao.setOnClickListener(listener);
        set.setOnClickListener(listener);
        update_layout.setOnClickListener(listener);
        taobao_layout.setOnClickListener(listener);
        hongbao_layout.setOnClickListener(listener);
        yaoqing_layout.setOnClickListener(listener);
        left.setOnClickListener(listener);
        right.setOnClickListener(listener);
        back_today_btn.setOnClickListener(listener);
        yima_layout.setOnClickListener(listener);
        papa_layout.setOnClickListener(listener);
        home_iron.setOnClickListener(listener);


        // Must come before the home_data text below, because it creates calendar and loads the
        // first month into the view.
        initDateViewDate();
        // Calendar.MONTH is zero-based, hence the +1 in the displayed month.
        home_data.setText(calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月");
        // 监听所选中的日期
        kcalender.setOnItemClickListener(new KCalendar.OnItemClickListener() {

            // A tapped day updates the selection fields and redraws the header without recomputing
            // the month list.
            public void onItemClick(long time, DateCardModel d) {
                nowTime = time;
                dcm = d;
                updateTopStatue(dcm.type);
            }
        });
        // Swipe gestures reuse the same month-change methods as the left and right arrows.
        kcalender.setOnGestureListener(new KCalendar.OnGestureListener() {

            @Override
            public void onLastMonth() {
                TurnDownMonth();
            }

            @Override
            public void onNextMonth() {
                TurnUpMonth();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the header for whichever day the calendar reports as selected; this runs on the
        // first start and again on each return, after onRestart's recalculation.
        UpdateClickStatue();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the cycle settings and recomputes the shown month on return to this activity;
        // Android calls onStart next, which redraws the header from the refreshed calendar.
        if (mtDao != null) {
            mCycle = mtDao.getMTCycle();
            refreshUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loginType is the platform name saved by onComplete; an empty value means no earlier
        // login was recorded.
        String loginType= (String) SPUtils.get(context,"loginType","");
        // isAuthorize also assigns plat, so plat is non-null here only when the saved type is
        // Wechat or QZone.
        if (!TextUtils.isEmpty(loginType) && isAuthorize(loginType)) {
            // The stored flag and Constant.isSuccessLogin are kept in step; the click handler
            // gates sign-in, settings, profile and invites on Constant.isSuccessLogin.
            SPUtils.put(this, "isSuccessLogin", true);
            if (plat != null) {
                getUserInfo(plat);
                if (userInfo.getIcon()!=null){
                    Glide.with(context)
                            .load(userInfo.getIcon())
                            .asBitmap()
                            .into(home_iron);
                }
                // With a valid saved session the server login repeats on each resume, using user
                // data read straight from the platform database.
                LoginHelper.Login(MainActivity.this, userInfo, handler);
            }
            Constant.isSuccessLogin=true;
        } else {
            SPUtils.put(this, "isSuccessLogin", false);
            Constant.isSuccessLogin=false;
        }
    }

    /**
     * 初始化日历月经数据
     */
    private void initDateViewDate() {
        // Starts at the current time, so the first month shown is the current month.
        calendar = Calendar.getInstance();
        curDate = new Date();
        calendar.setTime(curDate);
        mtDao = new MenstruationDao(context);
        mCycle = mtDao.getMTCycle();
        // nowDate and nextDate are the first days of the current and following month and bound
        // this month's queries and projections.
        long nowDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1", "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar
                .get(Calendar.YEAR)
                + "-"
                + (calendar.get(Calendar.MONTH) + 2) + "-1", "yyyy-MM-dd");
        // This month's stored records come from getMTOneModelList here, while the navigation paths
        // call getMTModelList.
        List<MenstruationModel> mtmList = mtDao.getMTOneModelList(nowDate,
                nextDate);
        // With no stored records at all, mtmList goes to the calendar as it is and nothing is
        // projected.
        list = mtDao.getMTModelList(0, 0);
        if (list.size() != 0) {
            for (int i = 0; i < mtmList.size(); i++) {
                // Stored records are marked with setCon(true) and every projected one with
                // setCon(false), so the calendar receives both kinds in one list.
                mtmList.get(i).setCon(true);
            }
            // No stored period in this month: project one by stepping whole cycles from the last
            // stored begin time. With cycle 28 and the last begin 55 days before nowDate,
            // intervalTime gives 28 days, so the projection begins 27 days before nowDate.
            if (mtmList.size() == 0) {
                MenstruationModel mtm = new MenstruationModel();
                mtm.setDate(nowDate);
                mtm.setBeginTime(list.get(list.size() - 1).getBeginTime()
                        + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate));
                // The end is the begin plus getNumber - 1 days, so with getNumber 5 the period
                // covers the begin day and the four days after it.
                mtm.setEndTime(list.get(list.size() - 1).getBeginTime()
                        + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate)
                        + DateChange.DAY * (mCycle.getNumber() - 1));
                mtm.setCon(false);
                mtm.setCycle(mCycle.getCycle());
                mtm.setDurationDay(mCycle.getNumber());
                mtmList.add(mtm);
                mtmBase = mtm;
            } else {
                // Otherwise the month's last stored record becomes the anchor for the next
                // projection.
                mtmBase = mtmList.get(mtmList.size() - 1);
            }
            // Project the next period one full cycle after the anchor and keep it only if it
            // begins before nextDate. With the anchor on day 3, cycle 28 and a 31-day month, the
            // next begin falls on day 31, before nextDate, so it is added and becomes the anchor.
            MenstruationModel mtm = new MenstruationModel();
            mtm.setBeginTime(mtmBase.getBeginTime() + DateChange.DAY
                    * mCycle.getCycle());
            mtm.setEndTime(mtmBase.getBeginTime() + DateChange.DAY
                    * mCycle.getCycle() + DateChange.DAY
                    * (mCycle.getNumber() - 1));
            mtm.setCycle(mCycle.getCycle());
            mtm.setDurationDay(mCycle.getNumber());
            mtm.setDate(nowDate);
            mtm.setCon(false);
            if (nextDate > mtm.getBeginTime()) {
                mtmList.add(mtm);
                mtmBase = mtm;
            }
        }
        kcalender.initData(mtmList);
    }


    @SuppressWarnings("unused")
    private List<MenstruationModel> getNextDate() {
        // Uses a local Calendar, so neither curDate nor the shared calendar moves; it builds the
        // projected list for the month after curDate through calculateMt.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);// 从本月开始,还是从滑动的下一个月开始
        long nowD = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextD = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");
        return calculateMt(nowD, nextD);
    }


    @SuppressWarnings("unused")
    private List<MenstruationModel> getLastDate() {
        // Same as getNextDate but for the month before curDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);// 从上个月开始
        long nowD = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextD = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");

        return calculateMt(nowD, nextD);
    }

    /**
     * 点击左侧,月份减一
     */
    private void TurnDownMonth() {
        // Resetting calendar from curDate before stepping keeps the two in agreement, and saving
        // curDate afterwards lets refreshUI and the record methods rebuild the same month.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);// 从上个月开始
        curDate = calendar.getTime();
        long nowDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1", "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar
                .get(Calendar.YEAR)
                + "-"
                + (calendar.get(Calendar.MONTH) + 2) + "-1", "yyyy-MM-dd");
        // calculateMt also replaces list and mtmBase as a side effect.
        List<MenstruationModel> mtmList = calculateMt(nowDate, nextDate);
        // The calendar view switches to the previous month with this list and returns the header
        // text for home_data.
        home_data.setText(kcalender.clickLeftMonth(mtmList));
        // The selected day can change with the month, so the header is redrawn afterwards.
        UpdateClickStatue();
    }

    /**
     * 点击右侧,月份加一
     */
    private void TurnUpMonth() {
        // Mirrors TurnDownMonth with a step of one month forward.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);// 从下个月开始
        curDate = calendar.getTime();
        long nowD = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextD = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");
        List<MenstruationModel> mtmL = calculateMt(nowD, nextD);
        home_data.setText(kcalender.clickRightMonth(mtmL));
        UpdateClickStatue();
    }

    /**
     * 返回相差的标准月经数,毫秒值
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private long intervalTime(long startTime, long endTime) {
        // Counts whole cycles in the gap and returns the largest multiple of the cycle strictly
        // below it. With cycle 28, a 60-day gap gives 2 cycles with remainder 4, so 56 days; a
        // 56-day gap divides exactly, so i drops to 1 and 28 days are returned; a zero gap returns
        // minus one cycle.
        int i = (int) ((endTime - startTime) / DateChange.DAY / mCycle
                .getCycle());
        // An exact multiple steps back one cycle, so the projected start lands before endTime
        // instead of on it.
        if ((endTime - startTime) / DateChange.DAY % mCycle.getCycle() == 0) {
            i--;
        }
        return i * DateChange.DAY * mCycle.getCycle();
    }

    /**
     * 获取当前系统时间
     *
     * @param format
     * @return
     */
    public int getNowTime(String format) {
        // Formats now with the given pattern and parses the result as an int, so the pattern must
        // yield digits only; for MM a text such as 03 parses to 3, and a non-numeric result throws
        // NumberFormatException.
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);// 可以方便地修改日期格式
        String formatted = dateFormat.format(now);
        return Integer.parseInt(formatted);
    }

    /**
     * 计算出normalMTModel的值,有值直接返回，没有则加一个空的月经
     *
     * @param nowDate
     * @param nextDate
     * @return
     */
    private List<MenstruationModel> calculateMt(long nowDate, long nextDate) {
        // Unlike initDateViewDate, this pass also adds a candidate one cycle before the anchor, so
        // a period that began before nowDate and runs into this month can still appear.
        List<MenstruationModel> mtmList = mtDao.getMTModelList(nowDate, nextDate);
        for (int i = 0; i < mtmList.size(); i++) {
            mtmList.get(i).setCon(true);
        }
        list = mtDao.getMTModelList(0, 0);
        if (list.size() != 0) {
            // Same projection as in initDateViewDate when the month has no stored record.
            if (mtmList.size() == 0) {
                MenstruationModel mtm = new MenstruationModel();
                mtm.setDate(nowDate);
                mtm.setBeginTime(list.get(list.size() - 1).getBeginTime()
                        + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate));
                mtm.setEndTime(list.get(list.size() - 1).getBeginTime()
                        + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate)
                        + DateChange.DAY * (mCycle.getNumber() - 1));
                mtm.setCon(false);
                mtm.setCycle(mCycle.getCycle());
                mtm.setDurationDay(mCycle.getNumber());
                mtmList.add(mtm);
                mtmBase = mtm;
            } else {
                mtmBase = mtmList.get(mtmList.size() - 1);
            }

            // Next-cycle candidate, kept only when it begins before nextDate; when kept it becomes
            // the anchor for the step below.
            MenstruationModel mtm = new MenstruationModel();
            mtm.setBeginTime(mtmBase.getBeginTime() + DateChange.DAY
                    * mCycle.getCycle());
            mtm.setEndTime(mtmBase.getBeginTime() + DateChange.DAY
                    * mCycle.getCycle() + DateChange.DAY
                    * (mCycle.getNumber() - 1));
            mtm.setCycle(mCycle.getCycle());
            mtm.setDurationDay(mCycle.getNumber());
            mtm.setDate(nowDate);
            mtm.setCon(false);
            if (nextDate > mtm.getBeginTime()) {
                mtmList.add(mtm);
                mtmBase = mtm;
            }

            // Previous-cycle candidate, kept when it ends on or after nowDate. With the anchor 9
            // days after nowDate, cycle 28 and getNumber 5, it begins 19 days before nowDate and
            // ends 15 days before it, so it is dropped.
            MenstruationModel mtm1 = new MenstruationModel();
            mtm1.setBeginTime(mtmBase.getBeginTime() - DateChange.DAY
                    * mCycle.getCycle());
            mtm1.setEndTime(mtmBase.getBeginTime() - DateChange.DAY
                    * mCycle.getCycle() + DateChange.DAY
                    * (mCycle.getNumber() - 1));
            mtm1.setCycle(mCycle.getCycle());
            mtm1.setDate(nowDate);
            mtm1.setDurationDay(mCycle.getNumber());
            mtm1.setCon(false);
            if (nowDate <= mtm1.getEndTime()) {
                mtmList.add(mtm1);
                mtmBase = mtm1;
            }
        }
        return mtmList;
    }

    /**
     * 点击了本日
     */
    private void BackNowDay() {
        // Moves calendar by the month difference between now and the shown month. Showing month 11
        // of the previous year while now is in month 3 gives 3 - 11 + 12 = 4 months forward.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, (getNowTime("yyyy") * 12 + getNowTime("MM")
                - (calendar.get(Calendar.MONTH) + 1) - calendar.get(Calendar.YEAR) * 12));// 从当前日期开始
        curDate = calendar.getTime();
        long nowDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1", "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar
                .get(Calendar.YEAR)
                + "-"
                + (calendar.get(Calendar.MONTH) + 2) + "-1", "yyyy-MM-dd");
        // Builds the list as calculateMt does but without the previous-cycle candidate, and uses
        // list as the last pass left it instead of reloading it.
        List<MenstruationModel> mtmList = mtDao.getMTModelList(nowDate, nextDate);
        for (int i = 0; i < mtmList.size(); i++) {
            mtmList.get(i).setCon(true);
        }
        if (list.size() != 0) {
            if (mtmList.size() == 0) {
                MenstruationModel mtm = new MenstruationModel();
                mtm.setBeginTime(list.get(list.size() - 1).getBeginTime() + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate));
                mtm.setEndTime(list.get(list.size() - 1).getBeginTime()
                        + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate)
                        + DateChange.DAY * (mCycle.getNumber() - 1));
                mtm.setCon(false);
                mtm.setCycle(mCycle.getCycle());
                mtm.setDurationDay(mCycle.getNumber());
                mtmList.add(mtm);
                mtmBase = mtm;
            } else {
                mtmBase = mtmList.get(mtmList.size() - 1);
            }
            MenstruationModel mtm = new MenstruationModel();
            mtm.setBeginTime(mtmBase.getBeginTime() + DateChange.DAY
                    * mCycle.getCycle());
            mtm.setEndTime(mtmBase.getBeginTime() + DateChange.DAY
                    * mCycle.getCycle() + DateChange.DAY
                    * (mCycle.getNumber() - 1));
            mtm.setCycle(mCycle.getCycle());
            mtm.setDurationDay(mCycle.getNumber());
            mtm.setDate(nowDate);
            mtm.setCon(false);
            if (nextDate > mtm.getBeginTime()) {
                mtmList.add(mtm);
                mtmBase = mtm;
            }
        }
        // The calendar's recurToday receives the rebuilt list and returns the text for home_data.
        home_data.setText(kcalender.recurToday(mtmList));
        // wufa_layout is hidden and yima_layout shown whatever day ends up selected;
        // UpdateClickStatue then sets wufa_layout again from IsFutureDataClick.
        wufa_layout.setVisibility(View.GONE);
        yima_layout.setVisibility(View.VISIBLE);
        scroll.smoothScrollTo(0,0);
        UpdateClickStatue();
    }

    /**
     * 更新日历页面的模块的UI
     *
     * @param type 日历日期的类型
     */
    private void updateTopStatue(int type) {
        // A future selection hides the record controls in yima_l and shows wufa_layout instead.
        if (kcalender.IsFutureDataClick()) {
            wufa_layout.setVisibility(View.VISIBLE);
            yima_l.setVisibility(View.GONE);
        } else {
            wufa_layout.setVisibility(View.GONE);
            yima_l.setVisibility(View.VISIBLE);
        }
        // progress is the ring value out of 100, computed per type from dcm.countDay; case 2 and
        // the default case leave the previous value on the ring.
        int progress;
        switch (type) {
            case 1:
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.title_top);
                title_layout.setBackgroundColor(getResources().getColor(
                        R.color.title_top));
                home_top_layout.setBackgroundColor(getResources().getColor(
                        R.color.title_top));
                cirle_layout
                        .setBackgroundResource(R.drawable.home_circle01_style);
                // Type 1 fills by countDay over the card's cycle: day 7 of a 28-day cycle gives
                // 25.
                progress = dcm.countDay * 100 / dcm.cycle;
                progressBar.setProgress(progress);
                progressBar.setCricleColor(getResources().getColor(
                        R.color.circle_yuejin));
                progressBar.setCricleProgressColor(getResources().getColor(
                        R.color.progress_yuejin));
                home_hint
                        .setText(getResources().getString(R.string.hint_yj));
                cirle_statue_text.setText(getResources().getString(
                        R.string.yuejing));
                tuisuan_txt.setText("推算当日处于"
                        + getResources().getString(R.string.yuejing));
                // The end hint is replaced only when the card has one, so an empty hint leaves the
                // previous day's text in place.
                if (!TextUtils.isEmpty(dcm.hintString)) {
                    home_hint_end.setText(dcm.hintString);
                }
                break;
            case 2:
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.title_top);
                title_layout.setBackgroundColor(getResources().getColor(
                        R.color.title_top));
                home_top_layout.setBackgroundColor(getResources().getColor(
                        R.color.title_top));
                cirle_layout
                        .setBackgroundResource(R.drawable.home_circle01_style);
                home_hint
                        .setText(getResources().getString(R.string.hint_yj));
                cirle_statue_text.setText(getResources().getString(
                        R.string.yuejing));
                tuisuan_txt.setText("推算当日处于"
                        + getResources().getString(R.string.yuejing));

                break;
            case 3:
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.top_an);
                title_layout.setBackgroundColor(getResources().getColor(
                        R.color.top_an));
                home_top_layout.setBackgroundColor(getResources().getColor(
                        R.color.top_an));
                cirle_layout
                        .setBackgroundResource(R.drawable.home_circle02_style);
                // Type 3 divides by cycle minus period length minus 10: with cycle 28 and 5 days t
                // is 13, so day 4 gives 30. A non-positive t or a negative result falls back to 1.
                int t = mtmBase.getCycle()
                        - mtmBase.getDurationDay() - 10;
                if (t > 0) {
                    progress = dcm.countDay * 100 / t;
                } else {
                    progress = 1;
                }
                if (progress < 0) {
                    progress = 1;
                }
                progressBar.setProgress(progress);
                progressBar.setCricleColor(getResources().getColor(
                        R.color.circle_an));
                progressBar.setCricleProgressColor(getResources().getColor(
                        R.color.progress_an));
                home_hint
                        .setText(getResources().getString(R.string.hint_an));
                cirle_statue_text.setText(getResources().getString(
                        R.string.anquan));
                tuisuan_txt.setText("推算当日处于"
                        + getResources().getString(R.string.anquan));
                if (!TextUtils.isEmpty(dcm.hintString)) {
                    home_hint_end.setText(dcm.hintString);
                }
                break;
            case 4:
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.top_yiyun);
                title_layout.setBackgroundColor(getResources().getColor(
                        R.color.top_yiyun));
                home_top_layout.setBackgroundColor(getResources().getColor(
                        R.color.top_yiyun));
                cirle_layout
                        .setBackgroundResource(R.drawable.home_circle04_style);
                // Types 4 and 5 divide countDay by 10, so day 3 shows 30.
                progress = dcm.countDay * 100 / 10;
                progressBar.setProgress(progress);
                progressBar.setCricleColor(getResources().getColor(R.color.circle_yi));
                progressBar.setCricleProgressColor(getResources().getColor(
                        R.color.progress_yiyun));
                home_hint.setText(getResources().getString(R.string.hint_shouyun));
                cirle_statue_text.setText(getResources().getString(
                        R.string.yiyunqi));
                tuisuan_txt.setText("推算当日处于"
                        + getResources().getString(R.string.yiyunqi));
                if (!TextUtils.isEmpty(dcm.hintString)) {
                    home_hint_end.setText(dcm.hintString);
                }
                break;
            case 5:
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.top_pairuan);
                title_layout.setBackgroundColor(getResources().getColor(
                        R.color.top_pairuan));
                home_top_layout.setBackgroundColor(getResources().getColor(
                        R.color.top_pairuan));
                cirle_layout
                        .setBackgroundResource(R.drawable.home_circle03_style);
                progress = dcm.countDay * 100 / 10;
                progressBar.setProgress(progress);
                progressBar.setCricleColor(getResources().getColor(
                        R.color.circle_ruan));
                progressBar.setCricleProgressColor(getResources().getColor(
                        R.color.progress_ruan));
                home_hint.setText(getResources().getString(R.string.hint_pairuan));
                cirle_statue_text.setText(getResources().getString(R.string.pailuanri));
                tuisuan_txt.setText("推算当日处于"
                        + getResources().getString(R.string.pailuanri));
                if (!TextUtils.isEmpty(dcm.hintString)) {
                    home_hint_end.setText(dcm.hintString);
                }
                break;
            case 6:
                // 什么都没有
                home_hint.setText(getResources().getString(R.string.no_report));
                cirle_statue_text.setText(getResources().getString(R.string.no_date));
                home_hint_end.setText(getResources().getString(R.string.no_set));
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.top_nodate);
                title_layout.setBackgroundColor(getResources().getColor(R.color.top_nodate));
                home_top_layout.setBackgroundColor(getResources().getColor(R.color.top_nodate));
                progressBar.setCricleColor(getResources().getColor(R.color.progress_nodate));
                cirle_layout
                        .setBackgroundResource(R.drawable.home_circle_nodate_style);
                progressBar.setCricleProgressColor(getResources().getColor(R.color.progress_nodate));
                break;
            default:
                break;
        }
        // Types 5 and 6 hide the day counter; every other type shows the counter text from
        // getDayStringByType.
        if (type == 5 || type == 6) {
            cirle_day.setVisibility(View.GONE);
        } else {
            cirle_day.setVisibility(View.VISIBLE);
            cirle_day.setText(getDayStringByType());
        }
        // Text colours: type 6 uses the no-data colour, type 4 the circle04 scheme, and every
        // other type the circle01 scheme.
        if (type == 6) {
            progressBar.setProgress(100);
            progressBar.setCricleColor(getResources().getColor(R.color.progress_nodate));
            progressBar.setCricleProgressColor(getResources().getColor(R.color.progress_nodate));
            home_hint.setTextColor(getResources().getColor(R.color.no_date_txt));
            home_hint_end.setTextColor(getResources().getColor(R.color.no_date_txt));
            cirle_statue_text.setTextColor(getResources().getColor(R.color.no_date_txt));
        } else if (type == 4) {
            home_hint.setTextColor(getResources().getColor(
                    R.color.circle04_text_color));
            home_hint_end.setTextColor(getResources().getColor(R.color.white));
            cirle_statue_text.setTextColor(getResources().getColor(
                    R.color.white));
            cirle_day.setTextColor(getResources().getColor(
                    R.color.circle04_text_color));
        } else {
            home_hint.setTextColor(getResources().getColor(
                    R.color.circle01_text_color));
            home_hint_end.setTextColor(getResources().getColor(R.color.white));
            cirle_statue_text.setTextColor(getResources().getColor(
                    R.color.white));
            cirle_day.setTextColor(getResources().getColor(
                    R.color.circle01_text_color));
        }

        // The papa buttons follow the card's isShowPapa flag.
        initPapaLayout(dcm.isShowPapa);
        // The period row is set in a posted task that runs after the current message; it reads dcm
        // and nowTime when it runs, so it uses whatever selection is current then.
        handler.post(new Runnable() {

            @Override
            public void run() {
                boolean isCome = false;
                // The yes button is highlighted only on a type 1 day whose card is not isyc and
                // whose countDay is 1 or equals its cycle.
                if (dcm.type == 1) {
                    if (!dcm.isyc) {
                        if (dcm.countDay == 1
                                || dcm.countDay == dcm.cycle) {
                            isCome = true;
                        }
                    }
                }
                initYiMaLayout(isCome, mtDao.isYimaCome(nowTime));// 初始化来姨妈的布局
            }
        });
    }

    /**
     * 初始化来姨妈的布局
     *
     * @param isCome 是否可以选择是否来了姨妈
     */
    private void initYiMaLayout(boolean isCome, boolean isShowCome) {
        // isShowCome picks only the label, yima_come or yima_go; both branches set the buttons the
        // same way from isCome.
        this.isShowCome = isShowCome;
        if (isShowCome) {
            txt_yima_statue.setText(getResources().getString(R.string.yima_come));
            initYimaLayout(isCome);
        } else {
            txt_yima_statue.setText(getResources().getString(R.string.yima_go));
            initYimaLayout(isCome);
        }
    }

    /**
     * 姨妈来啦
     *
     * @return 是否修改成功
     */
    private boolean yimaCome() {
        // Records a period start on the selected day: with no record returned for the shown month
        // it inserts one using the current cycle settings, otherwise the DAO moves an existing
        // start and may refuse by returning false. The month and header are rebuilt in both cases
        // before the refusal toast.
        boolean isUpdate = true;
        calendar.setTime(curDate);
        long nowD = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");
        List<MenstruationModel> modelList = mtDao.getMTTwoMonthModelList(nowD, nextDate);
        if (modelList.size() == 0) {
            mtDao.insertOneMT(nowTime, nowD, mCycle);// 添加一条
        } else {
            isUpdate = mtDao.updateYiMaComeTime(nowD, modelList, nowTime, mCycle);// 修改
        }
        refreshUI();
        UpdateClickStatue();
        if (!isUpdate) {
            ToastUtils.show(Application.getIns(), "亲，经期有点长哦，请在已记录的临近经期修改！", Toast.LENGTH_LONG);
        }
        return isUpdate;
    }

    /**
     * 姨妈走啦
     */
    private void yimaBack() {
        calendar.setTime(curDate);
        long nowD = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");

        // Only records returned for the shown month's bounds get the new end time; with none,
        // nothing is stored, but the views are still rebuilt.
        List<MenstruationModel> modelList = mtDao.getMTModelEndList(nowD, nextDate);
        if (modelList.size() > 0) {
            mtDao.updateMTEndTime(nowTime, modelList);
        }
        refreshUI();
        UpdateClickStatue();
    }

    /**
     * 移除姨妈
     */
    private void removeYiMa() {
        calendar.setTime(curDate);
        // Deletes by the selected day's timestamp; the calendar reset above keeps refreshUI on the
        // shown month.
        mtDao.DelMTStartTime(nowTime);
        refreshUI();
        UpdateClickStatue();
    }

    /**
     * 初始化是否是姨妈的布局
     *
     * @param isCome isCome 是否可以选择是否来了姨妈
     */
    private void initYimaLayout(boolean isCome) {
        // true highlights the yes button and false the no button; the value is stored in
        // isYiMaCome so the next click knows which state is on screen.
        if (isCome) {
            dayima_yes_btn.setBackgroundResource(R.drawable.check_yes_enable_style);
            dayima_no_btn.setBackgroundResource(R.drawable.check_no_style);
        } else {
            dayima_yes_btn.setBackgroundResource(R.drawable.check_yes_style);
            dayima_no_btn.setBackgroundResource(R.drawable.check_no_enable_style);
        }
        isYiMaCome = isCome;
    }

    /**
     * 记录啪啪
     */
    private void addPapa(int type) {
        // Stores a papa entry of the given type for the selected day, then rebuilds the month and
        // header.
        mtDao.setPapa(nowTime, type);
        refreshUI();
        UpdateClickStatue();
    }

    /**
     * 移除啪啪记录
     */
    private void movePapa() {
        // Removes the selected day's papa entry, then rebuilds the month and header.
        mtDao.removePapa(nowTime);
        refreshUI();
        UpdateClickStatue();
    }

    /**
     * 初始化啪啪记录布局
     *
     * @param isPapa 当日是否已记录啪啪
     */
    private void initPapaLayout(boolean isPapa) {
        // true highlights the yes button and false the no button; the value is kept in isPapa for
        // the next click.
        if (isPapa) {
            papa_yes_btn.setBackgroundResource(R.drawable.check_yes_enable_style);
            papa_no_btn.setBackgroundResource(R.drawable.check_no_style);
        } else {
            papa_yes_btn.setBackgroundResource(R.drawable.check_yes_style);
            papa_no_btn.setBackgroundResource(R.drawable.check_no_enable_style);
        }
        this.isPapa = isPapa;
    }

    /**
     * 刷新头
     */
    private void refreshUI() {
        // Uses the shared calendar's month, so callers keep calendar on curDate's month;
        // calculateMt also replaces list and mtmBase before the view redraws.
        long nowDate = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");
        kcalender.refreshUI(calculateMt(nowDate, nextDate), true);
    }

    /**
     * 删除后,刷新头
     */
    @SuppressWarnings("unused")
    private void refreshRemoveUI() {
        long nowDate = DateChange
                .dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1",
                        "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-"
                        + (calendar.get(Calendar.MONTH) + 2) + "-1",
                "yyyy-MM-dd");
        // Passes stored records only; when the month has none it falls back to the mtmBase from
        // the last projection and passes isClick false.
        List<MenstruationModel> mtmList = mtDao.getMTModelList(nowDate, nextDate);
        list = mtDao.getMTModelList(0, 0);
        for (int i = 0; i < mtmList.size(); i++) {
            mtmList.get(i).setCon(true);
        }
        boolean isClick = true;
        if (mtmList.size() == 0) {
            mtmList.add(mtmBase);
            mtmList.get(0).setCon(false);
            isClick = false;
        }
        kcalender.refreshUI(mtmList, isClick);
    }

    /**
     * 根据点击日期状态显示天数
     *
     * @return
     */
    private String getDayStringByType() {
        // Builds the counter label from dcm.countDay, for example 第3天 for a countDay of 3.
        return "第" + dcm.countDay + "天";
    }

    /**
     * 更新头部的日历状态
     */
    private void UpdateClickStatue() {
        // Pulls the selection back from the view, since month changes and refreshes can move it;
        // updateTopStatue dereferences dcm, so getClickDateCardModel must return a card.
        nowTime = kcalender.getClickDate();
        dcm = kcalender.getClickDateCardModel();
        updateTopStatue(dcm.type);
    }

    @Override
    public void onBackPressed() {
        // The first press arms isQuit and schedules its reset after 2000 ms; a second press within
        // that window reports the exit to MobclickAgent and finishes the activity.
        if (isQuit == false) {
            isQuit = true;
            Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
                    Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isQuit = false;
                }
            };
            timer.schedule(task, 2000);// 2秒，再按一次退出程序
        } else {
            MobclickAgent.onKillProcess(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();// 取消的计时不会再把 isQuit 复原
        isQuit = false;
        // Pairs with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    private void authorize(Platform plat) {
        // A valid platform already holds a session, so user data is read at once; otherwise this
        // activity becomes the listener, SSOSetting(false) is applied and showUser(null) requests
        // the current user.
        if (plat.isValid()) {
            login(plat);
        } else {
            plat.setPlatformActionListener(this);
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    /**
     * Only the names Wechat and QZone are recognised; any other value leaves plat unchanged and
     * returns false.
     */
    private boolean isAuthorize(String loginType) {
        boolean valid = false;
        if (loginType.equals("Wechat")) {
            plat = new Wechat(context);
            valid = plat.isValid();
        } else if (loginType.equals("QZone")) {
            plat = new QZone(context);
            valid = plat.isValid();
        }
        return valid;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Success needs a result map and a non-empty user id in the platform database; the
        // platform name is saved as loginType for isAuthorize on later resumes.
        if (result != null && !TextUtils.isEmpty(platform.getDb().getUserId())) {
            SPUtils.put(context, "isSuccessLogin", true);
            SPUtils.put(context, "loginType", platform.getName());
            Constant.isSuccessLogin=true;
            login(platform);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        // Reports through the handler so the error toast is shown on the UI thread.
        handler.sendEmptyMessage(MSG_AUTH_ERROR);
    }

    /**
     * A cancelled authorization sends no message; the WeChat progress dialog still closes after
     * its 3000 ms delay.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    private void login(Platform platform) {
        // Fills userInfo first, then defers the server login to the handler as MSG_LOGIN.
        getUserInfo(platform);
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        handler.sendMessage(msg);
    }

    private void getUserInfo(Platform platform) {
        // Copies identity and token fields from the platform database plus the local IP address;
        // type becomes wx or qq, and any other platform name leaves the previous type in place.
        userInfo.setIcon(platform.getDb().getUserIcon());
        userInfo.setUserID(platform.getDb().getUserId());
        userInfo.setUsername(platform.getDb().getUserName());
        userInfo.setAccess_token(platform.getDb().getToken());
        userInfo.setExpires_in(platform.getDb().getExpiresIn());
        userInfo.setLast_login_ip(IpUtils.getLocalIpAddress());
        String type = platform.getName();
        if (type.equals("Wechat")) {
            userInfo.setType("wx");
        } else if (type.equals("QZone")) {
            userInfo.setType("qq");
        }
    }

    /**
     * 为控件绑定事件监听器
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new DialogUtils per click, used by the login-gated branches.
            DialogUtils dialogUtils = new DialogUtils();
            switch (v.getId()) {
                case R.id.qiandao:
                    // Sign-in needs both the login flag and a server login result; the key is the
                    // MD5 of Constant.API_KEY followed by the uid, and a logged-in state with a
                    // null getSuccessLogin() makes the tap do nothing.
                    if (Constant.isSuccessLogin) {
                        //调用签到接口
                        if (Constant.getSuccessLogin() != null) {
                            Map<String, String> mParams = new HashMap<String, String>();
                            mParams.put("uid", "" + Constant.getSuccessLogin().getUid());
                            mParams.put("key", MD5Utils.encode(Constant.API_KEY + Constant.getSuccessLogin().getUid()));
                            SignHelper.Sign(MainActivity.this, handler, mParams);
                        }
                    } else {
                        dialogUtils.ShowLoginDialog(MainActivity.this, handler);
                    }
                    break;
                case R.id.left:
                    TurnDownMonth();
                    break;
                case R.id.right:
                    TurnUpMonth();
                    break;
                case R.id.set:
                    if (Constant.isSuccessLogin) {
                        //转向设置页面
                        Intent it = new Intent(context,
                                UseSetActivity.class);
                        startActivity(it);
                    } else {
                        dialogUtils.ShowLoginDialog(MainActivity.this, handler);
                    }
                    break;
                case R.id.home_iron:
                    if (Constant.isSuccessLogin) {
                        Intent input = new Intent(context,
                                MyInputActivity.class);
                        startActivity(input);
                    } else {
                        dialogUtils.ShowLoginDialog(MainActivity.this, handler);
                    }
                    break;
                case R.id.yima_layout:
                    // With isShowCome true the row toggles a start: it removes the start when yes
                    // is highlighted, else records one through yimaCome. With it false, a
                    // highlighted yes shows a hint and stops, otherwise the end is recorded.
                    if (isShowCome) {
                        if (isYiMaCome) {// 来了姨妈
                            removeYiMa();// 姨妈没了
                            // isYiMaCome holds the opposite of the state to display, because the
                            // call below inverts it; after removal the no button is highlighted.
                            // The task posted by UpdateClickStatue later recomputes the highlight
                            // from the day's card.
                            isYiMaCome = true;
                        } else {
                            boolean isUpdate = yimaCome();
                            // A refused update keeps the no button highlighted; a successful one
                            // highlights yes.
                            isYiMaCome = !isUpdate;
                        }
                    } else {
                        if (isYiMaCome) {
                            ToastUtils.show(context, "请先选择姨妈走喽的时间，再确定姨妈走喽！", Toast.LENGTH_SHORT);
                            // break leaves the switch before initYimaLayout, so the buttons stay
                            // as they are.
                            break;
                        } else {
                            yimaBack();
                            isYiMaCome = false;
                        }
                    }
                    // Inverts the flag set above, so the argument is the state to highlight.
                    initYimaLayout(isYiMaCome ? false : true);
                    break;
                case R.id.papa_layout:
                    // Same inverted bookkeeping as the period row: after removal isPapa is true
                    // and initPapaLayout(false) highlights no; after adding, yes is highlighted.
                    if (isPapa) {
                        movePapa();
                        isPapa = true;
                    } else {
                        addPapa(0);
                        isPapa = false;
                    }
                    initPapaLayout(isPapa ? false : true);
                    break;
                case R.id.back_today_btn:
                    BackNowDay();
                    break;
                // This entry and the two below open their activities without a login check.
                case R.id.update_layout:
                    //头条
                    Intent it = new Intent(context, ToutiaoActivity.class);
                    startActivity(it);
                    break;
                case R.id.taobao_layout:
                    //转向优惠精选
                    Intent intent = new Intent(context,
                            YouHuiJActivity.class);
                    startActivity(intent);
                    break;
                case R.id.hongbao_layout:
                    //转向助助精选
                    Intent hongbaoIntent = new Intent(context,
                            ZhuzhuJActivity.class);
                    startActivity(hongbaoIntent);
                    break;
                case R.id.yaoqing_layout:
                    //转向邀请好友
                    if (Constant.isSuccessLogin) {
                        dialogUtils.ShowShareDialog(MainActivity.this, handler);
                    } else {
                        dialogUtils.ShowLoginDialog(MainActivity.this, handler);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
