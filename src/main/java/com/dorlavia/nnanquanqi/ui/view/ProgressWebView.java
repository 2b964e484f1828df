/*
 * A WebView with a thin horizontal ProgressBar added as a child view at its top. A WebChromeClient
 * installed in the constructor feeds the load progress into the bar. At 100 it hides the bar,
 * re-arms the refresh flag and calls the load-finish listener. isRefresh(false) keeps the bar from
 * reappearing for the next load. onScrollChanged moves the bar to the current scroll offset so it
 * stays at the visible top. Calling setWebChromeClient again elsewhere would replace this client
 * and stop all of this.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带细加载条的WebView
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;
    private boolean refresh = true;
    /**
     * It is invoked at every 100 progress without a null check, so it must be set before any page
     * finishes loading.
     */
    private LoadFinishListener loadFinishListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar's height is 3dp in pixels, truncated by the cast. At density 2.0 it is 6 px, and
        // at 1.5 it is 4.5, which becomes 4.
        int h = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView extends AbsoluteLayout, so the bar is positioned with x/y layout params. It
        // starts at 0,0 across the full width.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, h, 0, 0));
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                    // The flag is reset here, so a load suppressed by isRefresh(false) affects
                    // only that one load.
                    refresh = true;
                    loadFinishListener.OnLoadfinish();
                } else {
                    // When refresh is false the bar keeps its current visibility, which is GONE
                    // after a finished load. Its progress value still updates in the background.
                    if (refresh) {
                        progressbar.setVisibility(VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 下拉刷新时传false，本次加载不显示加载条
     */
    public void isRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setOnLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 加载条跟随页面顶部
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        // The scroll offsets l and t become the bar's position, pinning it to the top-left of the
        // visible area while the page scrolls.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface LoadFinishListener {
        void OnLoadfinish();
    }
}
