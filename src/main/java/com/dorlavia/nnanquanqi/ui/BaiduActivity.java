/*
 * Splash screen that shows a Baidu splash ad, then routes to the password, first-setup or main
 * screen. The ad SDK reports through a SplashAdListener. A failed ad, or a tap on the start view,
 * leaves at once through jump. A dismissed ad goes through jumpWhenCanClick, which uses the
 * canJumpImmediately flag together with onPause and onResume. This way the jump waits until the
 * user is back on this screen, for example after opening the ad's page. Routing reads two SPUtils
 * flags, and isPassWord is checked before first.
 */
package com.dorlavia.nnanquanqi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

public class BaiduActivity extends Activity {
    private LinearLayout start;
    /**
     * Set to true by onResume and by a dismissal that could not jump, and cleared by onPause.
     * jumpWhenCanClick leaves only while it is true; otherwise it sets it so the next onResume
     * performs the jump.
     */
    public boolean canJumpImmediately = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_layout);
        start = (LinearLayout) findViewById(R.id.start);
        RelativeLayout adsParent = (RelativeLayout) this.findViewById(R.id.adsRl);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Log.i("RSplashActivity", "`onAdDismissed");
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.i("RSplashActivity", "onAdFailed");
                // A failed ad skips the flag check and leaves immediately.
                jump();
            }

            @Override
            public void onAdPresent() {
                // The start view only becomes visible once an ad is showing, and tapping it calls
                // jump.
                start.setVisibility(View.VISIBLE);
                Log.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        String adPlaceId = "YOUR_AD_PLACE_ID";
        new SplashAd(this, adsParent, listener, adPlaceId, true);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump();
            }
        });
    }
    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个新的Activity，
     * 所以当从广告页返回的时候不能够直接的跳转，需要在onResume中来完成跳转。
     * <p>
     * 可以跳转时直接跳转，否则就设置canJumpImmediately 为true。
     */
    private void jumpWhenCanClick() {
        Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
        if (canJumpImmediately) {
            // Routing matches jump(): a stored password sends the user to PasswordActivity with
            // type 1, even on first launch.
            boolean isPassword = (boolean) SPUtils.get(this, "isPassWord", false);
            boolean isFirst = (boolean) SPUtils.get(this, "first", true);
            if (isPassword) {
                Intent intent = new Intent(this, PasswordActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (isFirst) {
                startActivity(new Intent(this, ConfigSetActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing the splash means Back from the next screen does not return here.
            this.finish();
        } else {
            canJumpImmediately = true;
        }

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        // Clearing the flag here means a dismissal that arrives while this screen is hidden only
        // sets it again, which moves the jump to onResume.
        canJumpImmediately = false;
    }

    /**
     * Leaves without checking canJumpImmediately. The defaults are false for isPassWord and true
     * for first, so with nothing stored it opens ConfigSetActivity.
     */
    private void jump() {
        boolean isPassword = (boolean) SPUtils.get(this, "isPassWord", false);
        boolean isFirst = (boolean) SPUtils.get(this, "first", true);
        if (isPassword) {
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (isFirst) {
            startActivity(new Intent(this, ConfigSetActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        this.finish();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // On the first onResume the flag is false, so nothing happens and it becomes true. If an
        // ad was dismissed while the user was away, the flag was set again, so this call performs
        // the jump.
        if(canJumpImmediately){
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }
}
