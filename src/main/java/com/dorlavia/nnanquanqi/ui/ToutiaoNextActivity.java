/*
 * Shows a web page, whose address comes from the intent extra "url", in a ProgressWebView with
 * pull-to-refresh. Back, from the key or the header button, walks the page's history before
 * closing the screen. Two buttons share Constant.getTtBean() through ShareHelper. The Umeng
 * MobclickAgent is told about each resume and pause.
 */
package com.dorlavia.nnanquanqi.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.helper.ShareHelper;
import com.dorlavia.nnanquanqi.ui.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

public class ToutiaoNextActivity extends Activity {
	private Context context;
	/**
	 * Replaced in onCreate by the "url" intent extra before any page loads.
	 */
	private String url = "http://api.app.example/public/index.php/portal/top/index/index";
	private ProgressWebView webview;
	private Button to_friend, to_pengyouquan;
	private LinearLayout back;
	private TextView title;
	private SwipeRefreshLayout swipeLayout;
    private String titleS = "";

	private void init() {
		context = this;
		back = (LinearLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		webview = (ProgressWebView) findViewById(R.id.webview);
		to_friend = (Button) findViewById(R.id.to_friend);
		to_pengyouquan = (Button) findViewById(R.id.to_pengyouquan);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pull-to-refresh reloads the page now shown; the spinner is stopped by the load-finish
		// listener set in initView.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				webview.loadUrl(webview.getUrl());
				webview.isRefresh(false);
				
			}});
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toutiao_share_layout);
		// Extras are read before init() and initView(), because initView loads url at once.
		url = getIntent().getStringExtra("url");
        titleS = getIntent().getStringExtra("title");
		init();
		initView();
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

	}

	/**
	 * One shared click handler dispatching on view id; the header back button goes back in web
	 * history first and closes the screen only when there is no history.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShareHelper shareHelper = new ShareHelper();
			switch (v.getId()) {
			case R.id.to_friend:
				shareHelper.shareToWC(Constant.getTtBean());
				break;
			case R.id.to_pengyouquan:
				shareHelper.shareToPyq(Constant.getTtBean());
				break;
			case R.id.back:
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					onBackPressed();
				}
				break;

			default:
				break;
			}

		}
	};

	private void initView() {
		title.setText("详情");
		back.setOnClickListener(listener);
		to_friend.setOnClickListener(listener);
		to_pengyouquan.setOnClickListener(listener);

		WebSettings s = webview.getSettings();
		s.setBuiltInZoomControls(true);  
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
        s.setUseWideViewPort(true);  
        s.setLoadWithOverviewMode(true);  
        s.setSavePassword(false);  
        s.setSaveFormData(true);  
        s.setGeolocationEnabled(true);
        s.setGeolocationDatabasePath(getFilesDir().getPath()); 
        s.setDomStorageEnabled(true);  
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.requestFocus();
		webview.loadUrl(url);
		// Loads followed links inside this WebView instead of handing them to another app;
		// returning true marks the load as handled.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Ends the swipe spinner once a page finishes loading, so both a refresh and the first
		// load end with the spinner stopped.
		webview.setOnLoadFinishListener(new ProgressWebView.LoadFinishListener(){

			@Override
			public void OnLoadfinish() {
				swipeLayout.setRefreshing(false);
				
			}});
        
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes back one page while the WebView has history, and closes the
		// screen only when it has none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume is paired with the onPause below so the analytics agent can track the
		// session of this screen.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

}
