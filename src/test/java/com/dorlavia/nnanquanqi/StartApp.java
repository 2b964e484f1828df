/*
 * Walks the app from BaiduActivity to the screen where it stops starting activities, against the
 * in-process AppServer, then prints that screen's visible text and writes a PNG of it. There are
 * no asserts. NATIVE graphics mode lets draw() fill the bitmap with real pixels.
 */
package com.dorlavia.nnanquanqi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorlavia.nnanquanqi.ui.BaiduActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/** 启动示例：从开屏页开始，跟随每个被启动的 Activity，打印停下的屏幕文字并截图到 target/start.png */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer.start();
        Activity activity = Robolectric.buildActivity(BaiduActivity.class).setup().get();
        Thread.sleep(100);
        while (true) {
            // Three seconds of looper time let delayed steps, such as the splash moving on, run
            // before the next started activity is looked for.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            // follow consumes the Intent. The loop ends at the first activity that has started
            // nothing, or only an Intent without a component.
            Activity next = TestSupport.follow(activity);
            if (next == null) {
                break;
            }
            activity = next;
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println(TestSupport.texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
