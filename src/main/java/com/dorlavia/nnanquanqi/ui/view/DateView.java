/*
 * Month calendar widget: a vertical LinearLayout of six week rows with seven DateCards each, built
 * once in init and reused for every month. showMonth and the left, right and today helpers set the
 * shown month's 1st and the selected day, then render asks buildMonth for one DateCardModel per
 * grid cell, feeds each to its card and hides unused rows. buildMonth pads the month to whole
 * Sunday-first weeks and fillType classifies each real day against the period list as period,
 * safe, fertile, ovulation or no data. Card taps update the selection, re-render and notify the
 * OnItemListener.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlavia.nnanquanqi.bean.DateCardModel;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.dorlavia.nnanquanqi.utils.DateChange.days;

/**
 * 月历：7列，每行一周，每天一个DateCard
 */
public class DateView extends LinearLayout {
    private List<DateCard> cards = new ArrayList<DateCard>();
    private List<DateCardModel> models = new ArrayList<DateCardModel>();
    private List<MenstruationModel> mtmList = new ArrayList<MenstruationModel>();
    private Calendar month;// 显示月份的1号
    private long clickTime;// 选中的日期
    private boolean isClick = true;// 是否显示选中状态
    private MenstruationDao mtDao;
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onClick(long time, DateCardModel dcm);
    }

    public DateView(Context context) {
        super(context);
        init();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mtDao = new MenstruationDao(getContext());
        // Six rows cover the largest grid: a 31-day month whose 1st is a Saturday has offset 6,
        // and 6 + 31 = 37 cells round up to 42.
        for (int i = 0; i < 6; i++) {
            LinearLayout row = new LinearLayout(getContext());
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < 7; j++) {
                // Final copy so each listener keeps its own cell; index is row * 7 + column, the
                // same order buildMonth fills its list.
                final int index = i * 7 + j;
                DateCard card = new DateCard(getContext());
                card.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClick(index);
                    }
                });
                row.addView(card, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cards.add(card);
            }
        }
    }

    /**
     * 显示本月并选中今天
     */
    public void initData(List<MenstruationModel> mtmList) {
        recurToday(mtmList);
    }

    public String clickLeftMonth(List<MenstruationModel> mtmList) {
        // Relative to the month currently shown, so showMonth must have run first; before that
        // month is still null.
        return showMonth(addMonth(-1), mtmList);
    }

    public String clickRightMonth(List<MenstruationModel> mtmList) {
        return showMonth(addMonth(1), mtmList);
    }

    public String recurToday(List<MenstruationModel> mtmList) {
        return showMonth(System.currentTimeMillis(), mtmList);
    }

    /**
     * 显示time所在的月份，本月选中今天，其他月选中1号，返回标题"yyyy年M月"
     */
    public String showMonth(long time, List<MenstruationModel> mtmList) {
        month = dayStart(time);
        month.set(Calendar.DAY_OF_MONTH, 1);
        long today = dayStart(System.currentTimeMillis()).getTimeInMillis();
        // month is assigned first because addMonth(1) reads it; the selection goes to today only
        // when today lies in [1st of this month, 1st of next), otherwise to the 1st.
        clickTime = today >= month.getTimeInMillis() && today < addMonth(1) ? today : month.getTimeInMillis();
        isClick = true;
        this.mtmList = mtmList;
        render();
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * 用新数据刷新当前月，isClick为false时不显示选中状态
     */
    public void refreshUI(List<MenstruationModel> mtmList, boolean isClick) {
        this.mtmList = mtmList;
        this.isClick = isClick;
        render();
    }

    public boolean IsFutureDataClick() {
        return clickTime > dayStart(System.currentTimeMillis()).getTimeInMillis();
    }

    public long getClickDate() {
        return clickTime;
    }

    public DateCardModel getClickDateCardModel() {
        // Cell index is the weekday offset of the 1st plus the selected date minus one; e.g. March
        // 2024 starts on a Friday (offset 5), so March 10 is cell 14.
        return models.get(month.get(Calendar.DAY_OF_WEEK) - 1 + dayStart(clickTime).get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * 生成monthStart所在月的日期数据，首尾补齐整周（非本月为type 0）
     */
    public List<DateCardModel> buildMonth(long monthStart, List<MenstruationModel> mtmList) {
        Calendar c = dayStart(monthStart);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.SUNDAY is 1, so with Sunday-first columns a Sunday 1st has offset 0 and a
        // Saturday 1st offset 6.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        long today = dayStart(System.currentTimeMillis()).getTimeInMillis();
        Calendar next = (Calendar) c.clone();
        next.add(Calendar.MONTH, 1);
        List<Long> papa = mtDao.getPapaList(c.getTimeInMillis(), next.getTimeInMillis());
        List<DateCardModel> list = new ArrayList<DateCardModel>();
        // Cell count rounds offset + days up to a multiple of 7; March 2024: (5 + 31 + 6) / 7 * 7
        // = 42.
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            DateCardModel d = new DateCardModel();
            list.add(d);
            int day = i - offset + 1;
            // Padding cells keep their defaults: type 0, date 0, istoMonth false.
            if (day < 1 || day > days) {
                continue;
            }
            c.set(Calendar.DAY_OF_MONTH, day);
            // t is midnight of that day in the default time zone, so the equality checks against
            // today, clickTime and the papa list only match values stored as midnights too.
            long t = c.getTimeInMillis();
            d.date = day;
            d.istoMonth = true;
            d.isToday = t == today;
            d.isFuture = t > today;
            d.isClick = isClick && t == clickTime;
            // A papa mark needs an exact millisecond match with an entry from getPapaList.
            d.isShowPapa = papa.contains(t);
            fillType(d, t, mtmList);
        }
        return list;
    }

    // 按月经数据计算某天的类型
    private void fillType(DateCardModel d, long t, List<MenstruationModel> mtmList) {
        // With no periods every real day is type 6 and gets no hint or counts.
        if (mtmList.size() == 0) {
            d.type = 6;
            return;
        }
        MenstruationModel m = null;
        MenstruationModel first = mtmList.get(0);
        long next = Long.MAX_VALUE;// 之后最近一次月经的开始
        for (MenstruationModel x : mtmList) {
            long b = x.getBeginTime();
            // Keeps the latest period starting on or before t; the strict > keeps the earlier list
            // entry when two begin the same day, so a record placed before a same-day prediction
            // wins.
            if (b <= t && (m == null || b > m.getBeginTime())) {
                m = x;
            }
            if (b < first.getBeginTime()) {
                first = x;
            }
            if (b > t && b < next) {
                next = b;
            }
        }
        // A day counts as predicted when no period starts on or before it, or when that period's
        // isCon flag is false.
        boolean yc = m == null || !m.isCon();// 是否为推算
        if (m == null) {
            // Days before every period are measured from the earliest one and folded backward
            // below.
            m = first;
        }
        int cycle = m.getCycle();
        long k = days(m.getBeginTime(), t);
        if (k < 0 || k >= cycle) {
            // Outside the chosen period's own cycle, k is folded into [0, cycle) even when
            // negative and the day becomes predicted; with cycle 28, k = -5 gives 23 and k = 57
            // gives 1.
            k = (k % cycle + cycle) % cycle;
            yc = true;
        }
        // Predicted days use the planned duration; a recorded period uses its actual inclusive
        // span, e.g. Mar 1 to Mar 7 gives 7.
        long length = yc ? m.getDurationDay() : days(m.getBeginTime(), m.getEndTime()) + 1;
        long left = cycle - k;
        if (next != Long.MAX_VALUE) {
            // The countdown is capped by the distance to the next listed start; e.g. Mar 20 with a
            // start on Mar 29 gives 9 even if cycle - k were larger.
            left = Math.min(left, days(t, next));
        }
        d.hintString = "距下次月经还有" + left + "天";
        // With a 28-day cycle the ovulation offset is 14 and the fertile window covers offsets 9
        // to 18.
        int o = cycle - 14;// 排卵日
        if (k < length) {
            d.type = 1;
            d.countDay = (int) k + 1;
            d.cycle = (int) length;
            d.isyc = yc;
        } else if (k >= o - 5 && k <= o + 4) {
            d.type = k == o ? 5 : 4;
            // countDay runs 1 to 10 across the fertile window, with ovulation as day 6.
            d.countDay = (int) k - o + 6;
        } else {
            d.type = 3;
            // Safe days count from 1 after the period and again from 1 after the fertile window;
            // with cycle 28 and length 7, k = 7 gives 1 and k = 19 gives 1.
            d.countDay = (int) (k < o - 5 ? k - length + 1 : k - o - 4);
        }
    }

    private void render() {
        models = buildMonth(month.getTimeInMillis(), mtmList);
        for (int i = 0; i < models.size(); i++) {
            cards.get(i).initData(models.get(i));
        }
        for (int r = 0; r < 6; r++) {
            // Rows beyond the grid are hidden, so a five-row month shows five; cards in a hidden
            // row keep their previous data.
            getChildAt(r).setVisibility(r * 7 < models.size() ? VISIBLE : GONE);
        }
    }

    private void onCardClick(int index) {
        // Taps on padding cells, or on cells past the current grid, are ignored.
        if (index >= models.size() || !models.get(index).istoMonth) {
            return;
        }
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, models.get(index).date);
        clickTime = c.getTimeInMillis();
        isClick = true;
        render();
        // The listener fires after the re-render, so the model it receives already has isClick
        // set.
        if (onItemListener != null) {
            onItemListener.onClick(clickTime, getClickDateCardModel());
        }
    }

    private long addMonth(int n) {
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, n);
        return c.getTimeInMillis();
    }

    /**
     * Midnight of the day containing time, in the default time zone.
     */
    private static Calendar dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
