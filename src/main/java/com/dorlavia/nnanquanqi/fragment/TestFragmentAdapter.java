package com.dorlavia.nnanquanqi.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TestFragmentAdapter extends FragmentStatePagerAdapter {

    public TestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return NowFragment.create(position);
    }

    @Override
    public int getCount() {
        return 1000;
    }
}
