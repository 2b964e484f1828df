/*
 * Shows and edits the period settings kept by MenstruationDao and the password-lock flag kept in
 * SPUtils. onCreate binds the views. initView then loads the stored cycle length and day count
 * into two labels and sets the checkbox from the "isPassWord" preference. Tapping either settings
 * row opens a bottom TakeTimePopWin, and the value confirmed there goes to both the label and the
 * DAO. Ticking the checkbox hands off to PasswordActivity, unticking it clears the stored
 * password, and onRestart re-reads the flag so the checkbox shows whatever was saved.
 */
package com.dorlavia.nnanquanqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.view.TakeDataPopWin;
import com.dorlavia.nnanquanqi.ui.view.TakeTimePopWin;
import com.dorlavia.nnanquanqi.utils.SPUtils;

public class UseSetActivity extends MyActivity {

    private TextView title, text_day, text_week_days, text_time;
    private LinearLayout back;
    private RelativeLayout user_jq_days, user_jq_zhouqi_time;
    private Context context;
    private MenstruationDao mtDao;
    private boolean isPassWord = false;
    private CheckBox checkbox;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout.
     */
    public void init() {
        context = this;
        back = (LinearLayout) findViewById(R.id.back);
        user_jq_days = (RelativeLayout) findViewById(R.id.user_jq_days);
        user_jq_zhouqi_time = (RelativeLayout) findViewById(R.id.user_jq_zhouqi_time);
        title = (TextView) findViewById(R.id.title);

        text_time = (TextView) findViewById(R.id.text_time);
        text_day = (TextView) findViewById(R.id.text_day);
        text_week_days = (TextView) findViewById(R.id.text_week_days);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set_layout);
        init();
        initView();
    }

    private void initView() {
        title.setText("账号设置");
        user_jq_days.setOnClickListener(listener);
        user_jq_zhouqi_time.setOnClickListener(listener);
        back.setOnClickListener(listener);

        // Kept in mtDao because the popup confirm callbacks later write through it.
        mtDao = new MenstruationDao(context);
        MenstruationCycle cycle = mtDao.getMTCycle();
        text_week_days.setText("" + cycle.getCycle());
        text_day.setText("" + cycle.getNumber());


        // The flag defaults to false when absent. The checkbox is set before its listener is
        // attached, so restoring the state here does not launch PasswordActivity.
        isPassWord = (Boolean) SPUtils.get(context, "isPassWord", false);
        checkbox.setChecked(isPassWord);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking only opens PasswordActivity with type 2 and does not write the flag, so
                // the flag stays false unless that screen saves it.
                if (isChecked) {
                    Intent it = new Intent(context, PasswordActivity.class);
                    it.putExtra("type",2);
                    startActivity(it);
                } else {
                    // Unticking sets the saved password to an empty string and sets the flag to
                    // false together.
                    SPUtils.put(context, "password", "");
                    SPUtils.put(context, "isPassWord", false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        // Re-syncs the checkbox after returning from PasswordActivity. setChecked fires the change
        // listener when the state differs, so if the box was ticked but the flag is still false,
        // this unticks it and also runs the clearing branch.
        isPassWord = (Boolean) SPUtils.get(context, "isPassWord", false);
        checkbox.setChecked(isPassWord);
        super.onRestart();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row user_jq_days maps to popup code 2 and user_jq_zhouqi_time to code 1.
            // showTimePopFormBottom uses the same codes to decide which value it saves.
            switch (v.getId()) {
                case R.id.user_jq_days:
                    showTimePopFormBottom(2);
                    break;
                case R.id.user_jq_zhouqi_time:
                    showTimePopFormBottom(1);
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * 经期周期
     * 经期天数
     *
     * @param code
     */
    public void showTimePopFormBottom(final int code) {
        // Anchored to the bottom of main_layout with zero offsets.
        TakeTimePopWin takeTimePopWin = new TakeTimePopWin(this, code);
        takeTimePopWin.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
        takeTimePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, the window alpha is set back to 1, fully opaque.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        takeTimePopWin.setOnConfirmListener(new TakeTimePopWin.OnConfirmListener() {
            @Override
            public void onConfirm(String data) {
                // Code 2 saves the day count through upMTNumber, and any other code, here 1, saves
                // the cycle through upMTOnlyCycle. For example, confirming "28" from the cycle row
                // sets text_week_days to 28 and stores 28. data must be a decimal integer string,
                // since Integer.parseInt throws on anything else.
                if (code == 2) {
                    text_day.setText(data);
                    mtDao.upMTNumber(Integer.parseInt(data));
                } else {
                    text_week_days.setText(data);
                    mtDao.upMTOnlyCycle(Integer.parseInt(data));
                }
            }
        });
    }

    /**
     * 经期时间
     */
    public void showDataPopFormBottom() {
        // Uses the same bottom-popup pattern, but confirming only updates text_time and does not
        // write the value to the DAO.
        TakeDataPopWin takeDataPopWin = new TakeDataPopWin(this);
        takeDataPopWin.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
        takeDataPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        takeDataPopWin.setOnConfirmListener(new TakeDataPopWin.OnConfirmListener() {
            @Override
            public void onConfirm(String data, String firstdata) {
                text_time.setText(data);
            }
        });
    }
}
