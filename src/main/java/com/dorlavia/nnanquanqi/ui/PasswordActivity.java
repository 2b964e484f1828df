/*
 * A four-box PIN screen with two modes chosen by the intent extra "type". In mode 1 it checks the
 * entry against the stored "password" preference and opens MainActivity on a match. In mode 2 it
 * asks for the PIN twice and saves it only when both entries agree. Each box's TextWatcher records
 * its text in s1..s4 and shows that box's dot, then either moves focus to the first empty box or
 * submits all four. The getPs path drops any earlier ShareSDK account and shows a login dialog
 * whose choice comes back through the handler; a successful login turns the PIN lock off and opens
 * MainActivity.
 */
package com.dorlavia.nnanquanqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorlavia.nnanquanqi.Application;
import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.UserInfo;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.view.XCRoundImageView;
import com.dorlavia.nnanquanqi.utils.DialogUtils;
import com.dorlavia.nnanquanqi.utils.IpUtils;
import com.dorlavia.nnanquanqi.utils.SPUtils;
import com.dorlavia.nnanquanqi.utils.ToastUtils;

import java.util.HashMap;

/**
 * Implements PlatformActionListener so authorize() can receive ShareSDK results in onComplete and
 * onError.
 */
public class PasswordActivity extends MyActivity implements
		PlatformActionListener {

	private Context context;

	private LinearLayout back;
	private TextView title;
	private TextView input_hint;
	private EditText input1;
	private EditText input2;
	private EditText input3;
	private EditText input4;

	private XCRoundImageView cirle1;
	private XCRoundImageView cirle2;
	private XCRoundImageView cirle3;
	private XCRoundImageView cirle4;

	/**
	 * State for the set-PIN mode: isFirstInput is true while waiting for the first entry, and
	 * firstInput holds that entry until the confirming one arrives.
	 */
	private String firstInput = "";
	private boolean isFirstInput = true;
	private TextView error;
	private RelativeLayout getPs;

	private Handler handler;
	private final static int MSG_USERID_FOUND = 1;
	private final static int MSG_LOGIN = 2;
	private final static int MSG_AUTH_CANCEL = 3;
	private final static int MSG_AUTH_ERROR = 4;
	private final static int MSG_AUTH_COMPLETE = 5;
	/**
	 * 1 means verify the stored PIN and 2 means set a new one; doComplete does nothing for any
	 * other value.
	 */
	private int type = 2;
	private UserInfo userInfo = new UserInfo();

	/**
	 * Current text of each box, null until first typed; TextUtils.isEmpty treats null and ""
	 * alike, so both count as unfilled.
	 */
	private String s1;
	private String s2;
	private String s3;
	private String s4;

	@Override
	public void init() {
		context = this;
		back = (LinearLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		input_hint = (TextView) findViewById(R.id.input_hint);
		error = (TextView) findViewById(R.id.error);

		input1 = (EditText) findViewById(R.id.input1);
		input2 = (EditText) findViewById(R.id.input2);
		input3 = (EditText) findViewById(R.id.input3);
		input4 = (EditText) findViewById(R.id.input4);

		cirle1 = (XCRoundImageView) findViewById(R.id.cirle1);
		cirle2 = (XCRoundImageView) findViewById(R.id.cirle2);
		cirle3 = (XCRoundImageView) findViewById(R.id.cirle3);
		cirle4 = (XCRoundImageView) findViewById(R.id.cirle4);

		getPs = (RelativeLayout) findViewById(R.id.getPs);
	}

	/**
	 * Must run after init(), since it uses the views that init() looks up.
	 */
	private void initView() {
		if (type == 1) {
			title.setText("输入密码");
			input_hint.setText("请输入密码");
			getPs.setVisibility(View.VISIBLE);
		} else {
			title.setText("设置密码");
			input_hint.setText("请输入新密码");
			getPs.setVisibility(View.GONE);
		}
		input1.setFocusable(true);
		input1.addTextChangedListener(new inputWatcher(1));
		input2.addTextChangedListener(new inputWatcher(2));
		input3.addTextChangedListener(new inputWatcher(3));
		input4.addTextChangedListener(new inputWatcher(4));
		getPs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAuthorize();
				DialogUtils dialogUtils = new DialogUtils();
				dialogUtils.ShowLoginDialog(PasswordActivity.this, handler);
			}
		});
		// Gaining focus always empties the box, its value and its dot, so re-entering a box starts
		// it fresh. The setText("") fires the watcher with empty text, which the watcher ignores.
		input1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					input1.setText("");
					s1="";
					cirle1.setVisibility(View.GONE);
				}

			}
		});
		input2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					input2.setText("");
					s2="";
					cirle2.setVisibility(View.GONE);
				}

			}
		});
		input3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					input3.setText("");
					s3="";
					cirle3.setVisibility(View.GONE);
				}

			}
		});
		input4.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					input4.setText("");
					s4="";
					cirle4.setVisibility(View.GONE);
				}

			}
		});
		// Delete key-down in a box moves focus back one box, and that box's focus listener then
		// clears it. Returning true consumes the event. Example: with boxes 1 and 2 filled, focus
		// sits on empty box 3; pressing delete focuses and clears box 2, so the next digit
		// replaces it.
		input2.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				if ((keyCode == KeyEvent.KEYCODE_DEL)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					input1.requestFocus();
					onKey = true;
				}
				return onKey;
			}
		});
		input3.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				if ((keyCode == KeyEvent.KEYCODE_DEL)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					input2.requestFocus();
					onKey = true;
				}
				return onKey;
			}
		});
		input4.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				if ((keyCode == KeyEvent.KEYCODE_DEL)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					input3.requestFocus();
					onKey = true;
				}
				return onKey;
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_layout);
		type = getIntent().getIntExtra("type", 2);
		ShareSDK.initSDK(this);

		init();
		initView();
		// The no-argument Handler binds to the thread running onCreate, so login results are
		// handled here on the main thread. It handles MSG_LOGIN, MSG_AUTH_ERROR and MainActivity's
		// LOGIN_WX and LOGIN_QQ, which the login dialog posts.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSG_LOGIN:
					ToastUtils.show(Application.getIns(), "登入成功",
							Toast.LENGTH_SHORT);
					// A social login acts as the recovery path: it turns the PIN lock off and
					// erases the stored PIN before opening MainActivity.
					SPUtils.put(context, "isPassWord", false);
					SPUtils.put(context, "password", "");
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				case MainActivity.LOGIN_WX:
					authorize(new Wechat(PasswordActivity.this));
					break;
				case MainActivity.LOGIN_QQ:
					authorize(new QZone(PasswordActivity.this));
					break;
				case MSG_AUTH_ERROR:
					ToastUtils.show(context, getString(R.string.auth_error), Toast.LENGTH_SHORT);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * On the first call it keeps the entry, shows the repeat hint and clears the boxes. On the
	 * second call a match saves the PIN with "isPassWord" true and closes the screen. A mismatch
	 * resets to the first-entry state and shows the error, so the user must enter both PINs again.
	 */
	private void inputPassword(String pinResults) {
		if (isFirstInput) {
			isFirstInput = false;
			firstInput = pinResults;
			input_hint.setText(getResources().getString(R.string.input_again));
			error.setVisibility(View.GONE);
			cleaInput();
			input1.requestFocus();
		} else {
			if (firstInput.equals(pinResults)) {
				SPUtils.put(context, "password", pinResults);
				SPUtils.put(context, "isPassWord", true);
				ToastUtils.show(context, "密码设置成功!", Toast.LENGTH_SHORT);
				finish();
			} else {
				isFirstInput = true;
				firstInput = "";
				input_hint.setText(getResources().getString(
						R.string.password_input));
				error.setVisibility(View.VISIBLE);
				cleaInput();
				input1.requestFocus();
			}
		}

	}

	/**
	 * s1..s4 are reset here explicitly because the watcher ignores empty text, so setText("")
	 * alone would leave the old values in place.
	 */
	private void cleaInput() {
		input1.setText("");
		input2.setText("");
		input3.setText("");
		input4.setText("");
		s1="";
		s2="";
		s3="";
		s4="";
		cirle1.setVisibility(View.GONE);
		cirle2.setVisibility(View.GONE);
		cirle3.setVisibility(View.GONE);
		cirle4.setVisibility(View.GONE);

	}

	/**
	 * On a mismatch the boxes are cleared and focus returns to box 1 for another try; on a match
	 * the screen finishes so Back won't return to it.
	 */
	private void checkPassword(String ps) {
		String password = (String) SPUtils.get(context, "password", "");
		if (password.equals(ps)) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtils.show(context, "密码错误！", Toast.LENGTH_SHORT);
			cleaInput();
			input1.requestFocus();
		}
	}

	/**
	 * With valid stored authorization it logs in at once from the platform's saved data. Otherwise
	 * showUser starts authorization, and the outcome arrives in onComplete or onError.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			login(plat);
		} else {
			// 如果授权，直接返回用户信息
			// 否则进入平台授权页面
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	/**
	 * Maps the "loginType" preference (written by onComplete from the platform name) to its
	 * platform and removes that account if its authorization is still valid. A later login from
	 * the dialog therefore authorizes again. Any other value, including none, removes nothing.
	 */
	private void removeAuthorize() {
		boolean isSuccessLogin = false, isQQ = false;
		String loginType = (String) SPUtils.get(context, "loginType", "");
		if (loginType.equals("Wechat")) {
			isSuccessLogin = true;
			isQQ = false;
		} else if (loginType.equals("QZone")) {
			isSuccessLogin = true;
			isQQ = true;
		} else {
			isSuccessLogin = false;
		}
		Platform platform = null;
		if (isSuccessLogin) {
			if (isQQ) {
				platform = ShareSDK.getPlatform(QZone.NAME);
			} else {
				platform = ShareSDK.getPlatform(Wechat.NAME);
			}
		}
		if (platform != null && platform.isAuthValid()) {
			platform.removeAccount(true);
		}
	}

	// 回调
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// Proceeds only with a non-null result and a non-empty user id; otherwise the callback
		// does nothing.
		if (hashMap != null
				&& !TextUtils.isEmpty(platform.getDb().getUserId())) {
			SPUtils.put(context, "isSuccessLogin", true);
			SPUtils.put(context, "loginType", platform.getName());
			Constant.isSuccessLogin = true;
			login(platform);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		// Reports through the handler so the toast is shown in handleMessage.
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		return;
	}

	/**
	 * Fills userInfo first, then posts MSG_LOGIN so the screen change happens in the handler.
	 */
	private void login(Platform platform) {
		// 解析用户信息
		getUserInfo(platform);

		// 发送登入信息
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		handler.sendMessage(msg);
	}

	private void getUserInfo(Platform platform) {
		userInfo.setIcon(platform.getDb().getUserIcon());
		userInfo.setUserID(platform.getDb().getUserId());
		userInfo.setUsername(platform.getDb().getUserName());
		userInfo.setAccess_token(platform.getDb().getToken());
		userInfo.setExpires_in(platform.getDb().getExpiresIn());
		userInfo.setLast_login_ip(IpUtils.getLocalIpAddress());
		// This local type hides the int field, which stays unchanged. Platform names other than
		// Wechat and QZone leave the user type as it was.
		String type = platform.getName();
		if (type.equals("Wechat")) {
			userInfo.setType("wx");
		} else if (type.equals("QZone")) {
			userInfo.setType("qq");
		}
	}

	/**
	 * True only when all four boxes have text.
	 */
	private boolean CheckInputComplete() {
		boolean isComplete = true;
		if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)
				|| TextUtils.isEmpty(s3) || TextUtils.isEmpty(s4)) {
			isComplete = false;
		}
		return isComplete;

	}

	/**
	 * Joins the boxes in order; for example "1", "2", "3", "4" gives "1234", which is checked in
	 * mode 1 or recorded in mode 2.
	 */
	private void doComplete() {
		String result = s1 + s2 + s3 + s4;
		if (type == 1) {
			checkPassword(result);
		} else if (type == 2) {
			inputPassword(result);
		}
	}

	/**
	 * Focuses the first empty box in order; when all are filled it changes nothing.
	 */
	private void jumpFouse() {
		if (TextUtils.isEmpty(s1)) {
			input1.requestFocus();
		} else if (TextUtils.isEmpty(s2)) {
			input2.requestFocus();
		} else if (TextUtils.isEmpty(s3)) {
			input3.requestFocus();
		} else if (TextUtils.isEmpty(s4)) {
			input4.requestFocus();
		}

	}

	/**
	 * index ties each watcher to its box (1 to 4), so one class can update the matching s field
	 * and dot.
	 */
	class inputWatcher implements TextWatcher {
		int index = 1;

		public inputWatcher(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text comes only from the clearing code, so it is skipped to keep clearing from
			// counting as input or moving focus.
			if (!TextUtils.isEmpty(s.toString())) {
				switch (index) {
				case 1:
					s1 = s.toString();
					cirle1.setVisibility(View.VISIBLE);
					if (CheckInputComplete()) {
						doComplete();
					} else {
						jumpFouse();
					}
					break;
				case 2:
					s2 = s.toString();
					cirle2.setVisibility(View.VISIBLE);
					if (CheckInputComplete()) {
						doComplete();
					} else {
						jumpFouse();
					}
					break;
				case 3:
					s3 = s.toString();
					cirle3.setVisibility(View.VISIBLE);
					if (CheckInputComplete()) {
						doComplete();
					} else {
						jumpFouse();
					}
					break;
				case 4:
					cirle4.setVisibility(View.VISIBLE);
					s4 = s.toString();
					if (CheckInputComplete()) {
						doComplete();
					} else {
						jumpFouse();
					}
					break;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
