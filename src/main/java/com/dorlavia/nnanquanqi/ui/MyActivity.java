/*
 * Base screen that reports resume and pause to the Umeng analytics agent, so every subclass gets
 * page-time tracking without extra calls.
 */
package com.dorlavia.nnanquanqi.ui;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面基类:统计页面时长,子类在 init() 中查找控件
 */
public abstract class MyActivity extends Activity {

    public abstract void init();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
