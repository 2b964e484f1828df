/*
 * Opens the coupon list with a fixed address and heading set in the constructor, before any
 * lifecycle callback runs.
 */
package com.dorlavia.nnanquanqi.ui;

/**
 * 助助精选列表页面
 */
public class ZhuzhuJActivity extends YouHuiJActivity {

    public ZhuzhuJActivity() {
        url = "http://coupons.example/union/quan/?c=android&r=zhuzhu";
        titleS = "助助精选";
    }
}
