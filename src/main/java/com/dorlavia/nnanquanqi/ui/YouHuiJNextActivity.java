/*
 * Displays a coupon web page passed in by intent and layers coupon prompts over it. onCreate reads
 * the url and title extras, binds the views, configures and loads the ProgressWebView, and builds
 * a Handler that opens GetJActivity for the current coupon. After each page finishes loading, one
 * script from Constant.getGgBean(), chosen by the coupon's shop type, is injected, and onRestart
 * injects all of them again. A static isShow flag, cleared in onCreate, makes onResume show the
 * CouponTipDialog once per creation. Tapping the hint bar opens GetJActivity, and pull-to-refresh
 * reloads the current page.
 */
package com.dorlavia.nnanquanqi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.dialog.CouponTipDialog;
import com.dorlavia.nnanquanqi.ui.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class YouHuiJNextActivity extends Activity {
    private LinearLayout back;
    private TextView title;
    private RelativeLayout juan_layout;
    private ProgressWebView webview;
    private SwipeRefreshLayout swipeLayout;
    /**
     * This is only a default, because onCreate replaces it with the "url" intent extra before the
     * page is loaded.
     */
    private String url = "http://coupons.example/union/quan/?c=android&r=nuannuan";
    private String titleS = "";
    private Context context;
    private LinearLayout hint;
    private ImageView close_hint;
    private TextView hint_txt;
    /**
     * Static, so every instance shares it. onCreate sets it false, and the first onResume sets it
     * back to true when it shows the dialog.
     */
    private static boolean isShow = true;
    /**
     * Message codes for mHandler. handleMessage acts only on SHOW_COUPON.
     */
    public static final int SHOW_COUPON = 3;
    public static final int DELETE_GG = 4;
    private Handler mHandler;

    private void init() {
        context = this;
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        webview = (ProgressWebView) findViewById(R.id.webview);
        hint = (LinearLayout) findViewById(R.id.hint);
        juan_layout = (RelativeLayout) findViewById(R.id.juan_layout);
        close_hint = (ImageView) findViewById(R.id.close_hint);
        hint_txt = (TextView) findViewById(R.id.hint_txt);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads whatever page the WebView is showing now, not the starting url.
        // The spinner is stopped by the load-finish listener set in initView.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webview.loadUrl(webview.getUrl());
                webview.isRefresh(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhj_next_layout);
        isShow = false;
        url = getIntent().getStringExtra("url");
        titleS = getIntent().getStringExtra("title");
        init();
        initView();
        // Created on the main thread, so handleMessage runs there and can start activities.
        // SHOW_COUPON reads the url and title from Constant.getYhjBean() at the moment the message
        // is handled.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_COUPON:
                        Intent intent = new Intent(YouHuiJNextActivity.this, GetJActivity.class);
                        intent.putExtra("url", Constant.getYhjBean().getCoupon().getUrl());
                        intent.putExtra("title", Constant.getYhjBean().getCoupon().getTitle());
                        startActivity(intent);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initView() {
        title.setText(titleS);

        // getYhjBean() and its coupon are dereferenced without a null check, so both must already
        // be set when this activity starts.
        hint_txt.setText("领取优惠劵，下单立减" +
                Constant.getYhjBean().getCoupon().getFaceValue()
                + "元，点击领取");
        back.setOnClickListener(listener);
        close_hint.setOnClickListener(listener);
        juan_layout.setOnClickListener(listener);
        WebSettings s = webview.getSettings();
        s.setBuiltInZoomControls(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSavePassword(false);
        // Form data is kept but passwords are not. Geolocation data is stored under the app's
        // private files directory.
        s.setSaveFormData(true);
        s.setGeolocationEnabled(true);
        s.setGeolocationDatabasePath(getFilesDir().getPath());
        s.setDomStorageEnabled(true);
        // JavaScript must stay enabled for the javascript: URLs loaded in onPageFinished and
        // onRestart to run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.requestFocus();
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            // Every link loads inside this same WebView. Returning true stops the system from
            // handing the link to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // A coupon whose shop type matches the first literal gets script index 0, and one
                // matching the second literal gets index 1. Any other type leaves js empty, so a
                // bare "javascript:" URL is loaded. The second case needs at least two list
                // entries, or get(1) throws.
                List<String> jsList = Constant.getGgBean().getJs();
                if (jsList != null) {
                    String js = "";
                    if (Constant.getYhjBean().getCoupon().getShopType().equals("天猫"))
                        js = jsList.get(0);
                    else if (Constant.getYhjBean().getCoupon().getShopType().equals("淘宝"))
                        js = jsList.get(1);
                    webview.loadUrl("javascript:" + js);
                }
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

        });

        // Stops the refresh spinner once ProgressWebView reports that the load has finished.
        webview.setOnLoadFinishListener(new ProgressWebView.LoadFinishListener() {
            @Override
            public void OnLoadfinish() {
                swipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 优惠券弹窗
     *
     * @param context
     */
    public void ShowCouponDialog(Activity context) {
        CouponTipDialog.Builder builder = new CouponTipDialog.Builder(context);
        // Logs the current page URL at error level each time the dialog is built.
        Log.e("arg0", "show-------" + webview.getUrl());
        // When no coupon bean is set, the dialog name falls back to the first shop-type literal.
        if (Constant.getYhjBean() != null) {
            builder.setName(Constant.getYhjBean().getCoupon().getShopType());
        } else {
            builder.setName("天猫");
        }
        builder.create().display();
    }

    @Override
    protected void onResume() {
        // Pairs with MobclickAgent.onPause in onPause to bound the analytics session.
        MobclickAgent.onResume(this);
        // Runs once per onCreate, because the flag reset there lets only the first resume show the
        // dialog. Later resumes, such as returning from GetJActivity, skip it.
        if (!isShow) {
            isShow = true;
            ShowCouponDialog(this);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onPageFinished injects one script chosen by shop type, but this runs every script in the
        // list on the current page.
        List<String> jsList = Constant.getGgBean().getJs();
        if (jsList != null) {
            for (String js : jsList) {
                webview.loadUrl("javascript:" + js);
            }
        }
        super.onRestart();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // juan_layout opens GetJActivity with the same extras as SHOW_COUPON. close_hint only
            // hides the hint bar in this instance.
            switch (v.getId()) {
                case R.id.juan_layout:
                    Intent intent = new Intent(context, GetJActivity.class);
                    intent.putExtra("url", Constant.getYhjBean().getCoupon().getUrl());
                    intent.putExtra("title", Constant.getYhjBean().getCoupon().getTitle());
                    startActivity(intent);
                    break;
                case R.id.close_hint:
                    hint.setVisibility(View.GONE);
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Ends the analytics session started in onResume, after the superclass pause has run.
        MobclickAgent.onPause(this);
    }
}
