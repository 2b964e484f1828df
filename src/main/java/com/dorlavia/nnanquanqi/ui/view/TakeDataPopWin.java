/*
 * Shows a popup with three TimePickerView wheels for year, month and day, limited so no day after
 * today can be picked. initDate fills the lists with the last 20 years, the months up to the
 * current one and the days up to today, and keeps copies for restoring; s_y, s_m and s_d hold the
 * current choice and start at today. Picking a year or month calls updateDataByYear, which
 * rebuilds the month and day lists and clamps the choice, while picking a day only stores it. The
 * OK button dismisses the popup and passes the choice to OnConfirmListener.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.utils.DataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TakeDataPopWin extends PopupWindow {

    private TimePickerView yearView;
    private TimePickerView monthView;
    private TimePickerView dayView;
    private Button btn_ok;
    private Button btn_cancel;
    private View view;
    private Context mContext;
    private OnConfirmListener onConfirmListener;

    private int year;
    private int month;
    private int day;
    private int s_y;
    private int s_m;
    private int s_d;
    private Calendar c;

    /**
     * years, months and days are the lists handed to the wheels; the cur_ lists keep the values
     * for the current year and month so they can be restored.
     */
    private List<String> years = new ArrayList<String>();
    private List<String> months = new ArrayList<String>();
    private List<String> days = new ArrayList<String>();
    private List<String> cur_years = new ArrayList<String>();
    private List<String> cur_months = new ArrayList<String>();
    private List<String> cur_days = new ArrayList<String>();

    public TakeDataPopWin(final Activity mContext) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_choice_data, null);
        btn_ok = (Button) view.findViewById(R.id.ok);
        btn_cancel = (Button) view.findViewById(R.id.cancel);
        yearView = (TimePickerView) view.findViewById(R.id.year);
        monthView = (TimePickerView) view.findViewById(R.id.month);
        dayView = (TimePickerView) view.findViewById(R.id.day);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // Reports the chosen day and the first of its month as year-month-day strings
                // without zero padding; with s_m 3 and s_d 7 they end in -3-7 and -3-1.
                onConfirmListener.onConfirm(s_y + "-" + s_m + "-" + s_d, s_y + "-" + s_m + "-1");
            }
        });
        initDate();
        yearView.setData(years);
        monthView.setData(months);
        dayView.setData(days);
        // Index 19 is the last of the 20 years, the current year, matching the month and day
        // wheels set to today.
        yearView.setSelected(19);
        monthView.setSelected(month - 1);
        dayView.setSelected(day - 1);
        yearView.setmSelectListener(new TimePickerView.onSelectListener() {
            public void onSelect(String text) {
                // Wheel labels end in a one-character unit, which is cut off before the number is
                // parsed.
                s_y = Integer.parseInt(text.substring(0, text.length() - 1));
                updateDataByYear(s_y, s_m, s_d);
            }
        });
        monthView.setmSelectListener(new TimePickerView.onSelectListener() {
            public void onSelect(String text) {
                s_m = Integer.parseInt(text.substring(0, text.length() - 1));
                updateDataByYear(s_y, s_m, s_d);
            }
        });
        dayView.setmSelectListener(new TimePickerView.onSelectListener() {
            public void onSelect(String text) {
                s_d = Integer.parseInt(text.substring(0, text.length() - 1));
            }
        });
        this.setOutsideTouchable(true);
        /**
         * 点击弹窗内容上方的区域时关闭
         */
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed; lifting a finger above the top of the R.id.layout view
                // dismisses the popup.
                int height = view.findViewById(R.id.layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        /**
         * 填充到界面上
         */
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        //设置窗口半透明
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mContext.getWindow().setAttributes(lp);
    }


    /**
     * Builds day-count labels: code 1 gives 15 to 90, code 2 gives 3 to 15, and any other code an
     * empty list.
     */
    private List<String> getDate(int code) {
        List<String> mDayDateDisplayList = new ArrayList<String>();

        switch (code) {
            case 1:
                for (int i = 15; i <= 90; i++) {
                    mDayDateDisplayList.add(i + "天");
                }
                break;
            case 2:
                for (int i = 3; i <= 15; i++) {
                    mDayDateDisplayList.add(i + "天");
                }
                break;

            default:
                break;
        }

        return mDayDateDisplayList;
    }

    /**
     * 初始化界面的确定显示数据
     */
    private void initDate() {
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);//返回当前年份
        month = c.get(Calendar.MONTH) + 1;//得到当前的月份
        day = c.get(Calendar.DAY_OF_MONTH);//得到当前日期是哪天
        s_y = year;
        s_m = month;
        s_d = day;
        // i runs from 1 to 20, so the years range from year-19 to year.
        for (int i = 1; i < 21; i++) {
            years.add((year - 20 + i) + "年");
        }
        if (DataUtils.isRunNian(year)) {

        }
        for (int i = 1; i <= month; i++) {
            months.add(i + "月");
        }
        for (int i = 1; i <= day; i++) {
            days.add(i + "日");
        }
        cur_years.addAll(years);
        cur_months.addAll(months);
        cur_days.addAll(days);
    }

    /**
     * 选择时间后的时间显示
     *
     * @param y
     * @param m
     * @param d
     */
    private void updateDataByYear(int y, int m, int d) {
        // Rebuilds months and days for year y and month m. In the current year the month is capped
        // at the current one, and if that month is chosen the day list stops at today; otherwise
        // days run to the month's length, with February at 29 when DataUtils.isRunNian(y) is true
        // and 28 otherwise.
        months.clear();
        days.clear();
        // Picking the current year while s_m holds a later month from a past year resets both m
        // and s_m to the current month.
        if (year == y && m > month) {
            s_m = m = month;// 今年只能选到本月
        }
        if (year == y && month == m) {
            years.clear();
            years.addAll(cur_years);
            months.addAll(cur_months);
            days.addAll(cur_days);
        } else {
            int MaxDay;
            if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8
                    || m == 10 || m == 12) {
                MaxDay = 31;
            } else if (m == 2) {
                if (DataUtils.isRunNian(y)) {
                    MaxDay = 29;
                } else {
                    MaxDay = 28;
                }
            } else {
                MaxDay = 30;
            }

            for (int i = 1; i <= (year == y ? month : 12); i++) {
                months.add(i + "月");
            }
            for (int i = 1; i <= MaxDay; i++) {
                days.add(i + "日");
            }
        }
        monthView.setData(months);
        monthView.setSelected(m - 1);
        dayView.setData(days);
        // A day past the new list's end moves to the middle: a chosen 31 in a 28-day February
        // becomes 14, and the same halving applies to a day list ending at today.
        if (d > days.size()) {
            s_d = d = days.size() / 2;
        }
        dayView.setSelected(d - 1);
        yearView.invalidate();
        monthView.invalidate();
        dayView.invalidate();
    }

    public interface OnConfirmListener {
        public void onConfirm(String longDate, String firstDate);
    }

    public OnConfirmListener getOnConfirmListener() {
        return onConfirmListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }


}
