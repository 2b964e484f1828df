/*
 * Shows a web page inside a refreshable WebView with a title bar and back button. onCreate sets
 * the layout, then calls init to find views and read the url and title extras, then uses those
 * fields, so a subclass can override init and assign its own url and title after calling super.
 * Back presses step through the page history before leaving the screen, and pull-to-refresh
 * reloads the current page.
 */
package com.dorlavia.nnanquanqi.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.ui.view.ProgressWebView;
import com.dorlavia.nnanquanqi.utils.StatusBarUtils;

/**
 * 网页页面(领券等)
 */
public class GetJActivity extends MyActivity {
    protected String url;
    protected String titleS;
    private LinearLayout back;
    private TextView title;
    private ProgressWebView webview;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public void init() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        webview = (ProgressWebView) findViewById(R.id.webview);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        url = getIntent().getStringExtra("url");
        titleS = getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_getj);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_top);
        init();
        title.setText(titleS);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Keeps every followed link inside this WebView instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setOnLoadFinishListener(new ProgressWebView.LoadFinishListener() {
            @Override
            public void OnLoadfinish() {
                // Stops the refresh spinner once the page reports that loading has finished.
                swipeLayout.setRefreshing(false);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the page showing now, which may differ from the page first opened.
                webview.loadUrl(webview.getUrl());
                webview.isRefresh(false);
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key while the page has history; otherwise the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
