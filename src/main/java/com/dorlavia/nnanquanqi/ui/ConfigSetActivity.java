/*
 * First-run setup screen where the user picks the period's start date, its length in days and the
 * cycle length, then saves them and opens MainActivity. Half a second after creation the date
 * picker opens. Confirming it opens the duration picker, and confirming that opens the
 * cycle-length picker, so the three values fill in as a chain; each row can also reopen its own
 * picker. The values exist only in the three TextViews and firstData until start_use parses them.
 * It then writes a MenstruationCycle and a MenstruationModel through MenstruationDao, clears the
 * first flag and posts the switch to MainActivity.
 */
package com.dorlavia.nnanquanqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.view.TakeDataPopWin;
import com.dorlavia.nnanquanqi.ui.view.TakeTimePopWin;
import com.dorlavia.nnanquanqi.utils.DateChange;
import com.dorlavia.nnanquanqi.utils.SPUtils;
import com.dorlavia.nnanquanqi.utils.ToastUtils;

/**
 * 配置姨妈时间页面
 */

public class ConfigSetActivity extends MyActivity {

    /**
     * Second string passed to the date picker's confirm callback. On save it is parsed as
     * yyyy-MM-dd into the model's date, and it stays empty if no date was ever confirmed.
     */
    private String firstData = ""; //初次大姨妈日期
    private LinearLayout back;
    private RelativeLayout jq_time;//周期开始日期
    private RelativeLayout jq_days;//经期天数
    private RelativeLayout jq_zhouqi_time;// 周期长度
    private RelativeLayout start_use; //立即使用
    private TextView title;
    private Context context;
    private TextView text_time;//周期开始日期
    private TextView text_day;// 经期持续时长
    private TextView text_week_days;// 周期长度
    private MenstruationDao mtDao;
    private Handler handler;

    /**
     * Only looks up views, so it must run after setContentView; onCreate calls initView right
     * after so the listeners attach to views that are already found.
     */
    @Override
    public void init() {
        context = this;
        back = (LinearLayout) findViewById(R.id.back);
        jq_time = (RelativeLayout) findViewById(R.id.jq_time);
        jq_days = (RelativeLayout) findViewById(R.id.jq_days);
        jq_zhouqi_time = (RelativeLayout) findViewById(R.id.jq_zhouqi_time);
        start_use = (RelativeLayout) findViewById(R.id.start_use);
        title = (TextView) findViewById(R.id.title);
        text_time = (TextView) findViewById(R.id.text_time);
        text_day = (TextView) findViewById(R.id.text_day);
        text_week_days = (TextView) findViewById(R.id.text_week_days);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_config_layout);
        init();
        initView();
        // handleMessage adds nothing; the handler is used only for its postDelayed calls.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // showAtLocation needs the activity window attached, which is not yet the case inside
        // onCreate. The 500 ms delay defers the picker, and isFinishing skips it if the screen is
        // closing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    showDataPopFormBottom();
            }
        },500);
    }

    private void initView() {
        jq_time.setOnClickListener(listener);
        jq_days.setOnClickListener(listener);
        jq_zhouqi_time.setOnClickListener(listener);
        back.setVisibility(View.GONE);
        start_use.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.jq_time: //周期开始日期
                    showDataPopFormBottom();
                    break;
                case R.id.jq_days://经期持续时长
                    showTimePopFormBottom(2);
                    break;
                case R.id.jq_zhouqi_time://周期长度
                    showTimePopFormBottom(1);
                    break;
                case R.id.start_use: //立即使用
                    String times = text_time.getText().toString();
                    String days = text_day.getText().toString();
                    String weeks = text_week_days.getText().toString();
                    // A field counts as filled only if it is non-empty and not the placeholder
                    // 未选择; both failing branches show the same toast.
                    if(!TextUtils.isEmpty(times) && !TextUtils.isEmpty(days) && !TextUtils.isEmpty(weeks)){
                        if(!times.equals("未选择") && !days.equals("未选择") && !weeks.equals("未选择")){
                            // Once first is false, BaiduActivity sends later launches to
                            // MainActivity instead of this screen, unless a password is set.
                            SPUtils.put(context,"first",false);
                            mtDao = new MenstruationDao(context);
                            MenstruationCycle mc = new MenstruationCycle();
                            // days and weeks go through Integer.parseInt, so the pickers must
                            // supply plain digits here.
                            mc.setNumber(Integer.parseInt(days));
                            mc.setCycle(Integer.parseInt(weeks));
                            mtDao.setMTCycle(mc);
                            MenstruationModel mtm = new MenstruationModel();
                            mtm.setBeginTime(DateChange.dateTimeStamp(times,"yyyy-MM-dd"));
                            // The end is the period's last day, not the day after: begin plus
                            // (days - 1) DateChange.DAY units. Example: a 5-day period adds 4
                            // units, so begin and end cover five days.
                            mtm.setEndTime(DateChange.dateTimeStamp(times,"yyyy-MM-dd")+DateChange.DAY*(Integer.parseInt(days)-1));
                            mtm.setCycle(Integer.parseInt(weeks));
                            mtm.setDurationDay(Integer.parseInt(days));
                            // The date field comes from firstData, the picker's second value, not
                            // from the displayed start date in times.
                            mtm.setDate(DateChange.dateTimeStamp(firstData,"yyyy-MM-dd"));
                            mtDao.setMTModel(mtm);
                            // MyRunnable opens MainActivity and finishes this screen 500 ms later.
                            handler.postDelayed(new MyRunnable(MainActivity.class),500);
                        }else{
                            ToastUtils.show(context,"请将内容填写完整", Toast.LENGTH_SHORT);
                        }
                    }else{
                        ToastUtils.show(context,"请将内容填写完整", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示选择时间弹出框
     * code = 1 周期长度 2经期持续天数
     */
    public void showTimePopFormBottom(final int code) {
        // code 1 fills the cycle length and code 2 the period duration; the same code decides
        // which TextView onConfirm writes.
        TakeTimePopWin takeTimePopWin = new TakeTimePopWin(ConfigSetActivity.this,code);
        // 显示窗口
        takeTimePopWin.showAtLocation((View) ConfigSetActivity.this.findViewById(R.id.main_layout),
                Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        //恢复透明度
        takeTimePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the window alpha goes back to fully opaque, undoing any dimming set
                // while the popup was shown.
                WindowManager.LayoutParams lp = ConfigSetActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                ConfigSetActivity.this.getWindow().setAttributes(lp);
            }
        });
        takeTimePopWin.setOnConfirmListener(new TakeTimePopWin.OnConfirmListener() {
            @Override
            public void onConfirm(String data) {
                // Confirming the duration chains straight into the cycle-length picker, while
                // confirming the cycle length ends the chain.
                if(code == 2){
                    text_day.setText(data);
                    showTimePopFormBottom(1);
                }else{
                    text_week_days.setText(data);
                }
            }
        });

    }


    /**
     * 显示选择周期开始日期弹出框
     */
    public void showDataPopFormBottom() {
        // Starts the picker chain: confirming a date opens the duration picker, which then opens
        // the cycle-length picker.
        TakeDataPopWin takeDataPopWin = new TakeDataPopWin(this);
        // 显示窗口
        takeDataPopWin.showAtLocation((View) ConfigSetActivity.this.findViewById(R.id.main_layout),
                Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        //恢复透明度
        takeDataPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ConfigSetActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                ConfigSetActivity.this.getWindow().setAttributes(lp);
            }
        });
        takeDataPopWin.setOnConfirmListener(new TakeDataPopWin.OnConfirmListener() {
            @Override
            public void onConfirm(String data, String firstdata) {
                text_time.setText(data);
                // The shown date and firstData are both kept, and only firstData feeds the model's
                // date on save.
                firstData = firstdata;
                showTimePopFormBottom(2);
            }
        });
    }

    /**
     * Opens the given activity with an explicit intent, then finishes this screen so Back from it
     * does not return to setup.
     */
    private class MyRunnable implements Runnable {
        private Class aClass;

        public MyRunnable(Class aClass) {
            this.aClass = aClass;
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(context, aClass);
            startActivity(intent);
            finish();
        }
    }
}
