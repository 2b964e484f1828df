package com.dorlavia.nnanquanqi;

import android.app.Activity;

import com.dorlavia.nnanquanqi.ui.BaiduActivity;
import com.dorlavia.nnanquanqi.ui.ConfigSetActivity;
import com.dorlavia.nnanquanqi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** 开屏页：首次启动去设置页，设置过后去日历页 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Checks where BaiduActivity goes: on a fresh install to ConfigSetActivity, and after
     * launchCalendar has stored first=false and a cycle, to MainActivity.
     */
    @Test
    public void firstRunGoesToSetupAndLaterRunsToCalendar() throws Exception {
        Activity splash = Robolectric.buildActivity(BaiduActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertTrue(TestSupport.follow(splash) instanceof ConfigSetActivity);

        // reset() is needed before launchCalendar because it starts AppServer; this test has no
        // setUp.
        TestSupport.reset();
        assertTrue(TestSupport.launchCalendar(3) instanceof MainActivity);
    }
}
