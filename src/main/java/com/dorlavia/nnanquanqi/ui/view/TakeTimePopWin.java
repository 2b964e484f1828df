/*
 * A bottom popup for picking either a cycle length (code 1) or a period length (any other code).
 * The constructor fills a TimePickerView with "N天" strings, preselects a default, and follows the
 * picker's selection into the selected field. The OK button dismisses the popup and hands the
 * selected day count, without its suffix, to the confirm listener. The constructor also sets the
 * host activity's window alpha to 0.7, and nothing in this class sets it back.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择周期长度(code 1)或经期天数(code 2)的弹出框
 */
public class TakeTimePopWin extends PopupWindow {

    private TimePickerView timeView;
    private Button btn_ok;
    private Button btn_cancel;
    private TextView title;
    private View view;
    private OnConfirmListener onConfirmListener;
    /**
     * Holds the label of the current pick, such as "28天". It starts at the default and changes
     * only through the picker's select callback.
     */
    private String selected;

    public TakeTimePopWin(Activity mContext, int code) {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_take_time, null);
        btn_ok = (Button) view.findViewById(R.id.ok);
        btn_cancel = (Button) view.findViewById(R.id.cancel);
        title = (TextView) view.findViewById(R.id.time_title);
        timeView = (TimePickerView) view.findViewById(R.id.time);
        title.setText(code == 1 ? "周期长度" : "经期天数");
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定按钮，传出天数
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // The substring drops the last character. For example, "28天" becomes "28".
                // onConfirmListener must be set before OK is tapped, because it is called without
                // a null check.
                onConfirmListener.onConfirm(selected.substring(0, selected.length() - 1));
            }
        });
        List<String> list = new ArrayList<String>();
        // Code 1 gives 15..90, which is 76 entries. Every other code gives 3..15, which is 13
        // entries.
        int from = code == 1 ? 15 : 3;
        int to = code == 1 ? 90 : 15;
        for (int i = from; i <= to; i++) {
            list.add(i + "天");
        }
        // 默认周期28天，经期5天
        int index = (code == 1 ? 28 : 5) - from;
        // The default is set here so that pressing OK without touching the wheel still returns the
        // default day count.
        selected = list.get(index);
        timeView.setData(list);
        // This must come after setData, which resets the selection to the middle of the list.
        timeView.setSelected(index);
        timeView.setmSelectListener(new TimePickerView.onSelectListener() {
            public void onSelect(String text) {
                selected = text;
            }
        });
        this.setOutsideTouchable(true);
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

    public interface OnConfirmListener {
        public void onConfirm(String data);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
