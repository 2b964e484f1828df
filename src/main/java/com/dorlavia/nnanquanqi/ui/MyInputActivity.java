/*
 * Shows the logged-in user's avatar, name and balance and lets them withdraw it. The data comes
 * from the shared SuccessLogin in Constant, so a login must have been stored before this screen
 * opens. A withdraw tap sends the whole balance in a signed request through TixianHelper, which
 * reports back to handler; on success the remaining balance is written into both the shared login
 * and the screen, so later taps use the new amount.
 */
package com.dorlavia.nnanquanqi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.SuccessLogin;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.helper.TixianHelper;
import com.dorlavia.nnanquanqi.ui.view.XCRoundImageView;
import com.dorlavia.nnanquanqi.utils.DialogUtils;
import com.dorlavia.nnanquanqi.utils.MD5Utils;
import com.dorlavia.nnanquanqi.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收入页面
 */
public class MyInputActivity extends MyActivity {
    private Context context;
    private LinearLayout back;
    private TextView title, input_name, input_money;
    private XCRoundImageView input_iron;// 头像
    private Button tixian;

    @Override
    public void init() {
        context = this;
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        input_iron = (XCRoundImageView) findViewById(R.id.input_iron);
        input_name = (TextView) findViewById(R.id.input_name);
        input_money = (TextView) findViewById(R.id.input_money);
        tixian = (Button) findViewById(R.id.tixian);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_input);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_top);
        init();
        title.setText("我的收入");
        SuccessLogin login = Constant.getSuccessLogin();
        // Glide decodes the avatar as a bitmap for the round image view.
        Glide.with(context).load(login.getHead_img()).asBitmap().into(input_iron);
        input_name.setText(login.getName());
        input_money.setText(login.getMoney());
        back.setOnClickListener(listener);
        tixian.setOnClickListener(listener);
        // The balance is a string: empty skips the check, and e.g. "0.50" parses above zero and
        // opens the balance dialog.
        if (!TextUtils.isEmpty(login.getMoney()) && Double.parseDouble(login.getMoney()) > 0) {
            // 有余额可以提现
            new DialogUtils().ShowYuEDialog(this);
        }
    }

    /**
     * 提现结果：1为成功，obj为剩余余额
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils dialogUtils = new DialogUtils();
            if (msg.what == 1) {
                // Updating the shared login keeps later withdraw taps and other screens in step
                // with the new balance.
                Constant.getSuccessLogin().setMoney((String) msg.obj);
                input_money.setText((String) msg.obj);
                dialogUtils.ShowTixianSuccessDialog(MyInputActivity.this);
            } else {
                dialogUtils.ShowNoTixianDialog(MyInputActivity.this);
            }
        }
    };

    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate
     * attaches it to both buttons.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tixian:
                    DialogUtils dialogUtils = new DialogUtils();
                    String money = Constant.getSuccessLogin().getMoney();
                    int uid = Constant.getSuccessLogin().getUid();
                    // An empty or zero balance stops here; e.g. "0.00" parses to 0 and counts as
                    // none.
                    if (TextUtils.isEmpty(money) || Double.parseDouble(money) == 0) {
                        // 没有余额
                        dialogUtils.ShowNoTixianDialog(MyInputActivity.this);
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", "" + uid);
                        // The whole current balance is requested, not an amount the user picks.
                        params.put("money", money);
                        // Signs the request with an MD5 digest of API_KEY followed by the uid,
                        // e.g. uid 42 hashes API_KEY + "42".
                        params.put("key", MD5Utils.encode(Constant.API_KEY + uid));
                        // Starts the withdrawal; its outcome arrives later in handleMessage above.
                        TixianHelper.Tixian(MyInputActivity.this, handler, params);
                    }
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };
}
