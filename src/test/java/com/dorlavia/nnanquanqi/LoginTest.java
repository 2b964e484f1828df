package com.dorlavia.nnanquanqi;

import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static com.dorlavia.nnanquanqi.TestSupport.dialog;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 微信 / QQ 登录与服务端替身 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void signInTapOpensLoginDialogAndWechatLogsIn() throws Exception {
        Platform.putAccount(Wechat.NAME, "wx-openid-1", "小红", "http://api.calendar-app.example/p/pic.png", "tok", 7200);
        MainActivity main = TestSupport.launchCalendar(3);
        main.findViewById(R.id.qiandao).performClick();
        dialog().findViewById(R.id.login_weixin).performClick();
        waitFor(() -> Constant.getSuccessLogin() != null);
        assertEquals("小红", Constant.getSuccessLogin().getName());
        assertTrue(Constant.isSuccessLogin);
        assertEquals("Wechat", SPUtils.get(main, "loginType", ""));
    }
}
