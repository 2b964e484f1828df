/*
 * Sets up a ViewPager from the activity_main layout, backed by a TestFragmentAdapter on the
 * support fragment manager, and opens it at page index 500.
 */
package com.dorlavia.nnanquanqi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.fragment.NowFragment;
import com.dorlavia.nnanquanqi.fragment.TestFragmentAdapter;

public class TestActivity extends FragmentActivity {

    private NowFragment nowFragment;
    private ViewPager mPageVp;
    private TestFragmentAdapter testFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //初始化viewpager内容
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        nowFragment = new NowFragment();
        testFragmentAdapter = new TestFragmentAdapter(getSupportFragmentManager());
        // ViewPager ignores setCurrentItem while it has no adapter and clamps the index to the
        // adapter's page count, so the adapter is attached first.
        mPageVp.setAdapter(testFragmentAdapter);
        mPageVp.setCurrentItem(500);
    }
}
