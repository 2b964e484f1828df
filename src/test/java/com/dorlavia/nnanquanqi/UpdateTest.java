/*
 * Tests the app's update check against AppServer's /android/update.php. setVersion changes the
 * normal answer, and announce replaces the whole body with the given fields. launch() opens the
 * calendar and waits until the app has logged an answer that contains version_code. Download,
 * install Intent, MD5 check and the back-key rules of a forced update are then read from the
 * UpdateDialog, the stored file and the Intents main starts.
 */
package com.dorlavia.nnanquanqi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import appserver.AppServer;

import static com.dorlavia.nnanquanqi.TestSupport.dialog;
import static com.dorlavia.nnanquanqi.TestSupport.launchCalendar;
import static com.dorlavia.nnanquanqi.TestSupport.texts;
import static com.dorlavia.nnanquanqi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 版本检查、下载安装包、取消与强制更新 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Mounted storage lets the download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // 启动日历页并等到更新检查有了回答
    private MainActivity launch() throws Exception {
        // Counting before launch means that log lines from earlier launches in the same test (the
        // loop in sameLowerOrUnparsable) do not end the wait.
        int before = answers();
        MainActivity main = launchCalendar(3);
        waitFor(() -> answers() > before);
        return main;
    }

    // update.php 改答给定字段
    private static void announce(String fields) {
        // The body holds only android_url and the given fields. For example, the MD5 test
        // announces version 2 with android_md5code "0", and the other keys are absent.
        AppServer.override("/android/update.php",
                "{\"android_url\":\"http://update.sample-host.example/android/app.apk\"," + fields + "}");
    }

    private static int answers() {
        int n = 0;
        // Each update answer the app logs under the tag arg0 adds one line containing
        // version_code.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("arg0")) {
            n += item.msg.contains("version_code") ? 1 : 0;
        }
        return n;
    }

    // 等到对话框关闭，返回应用随后启动的 Intent（没有则 null）
    private static Intent afterDownload(MainActivity main, Dialog d) throws Exception {
        // The dialog closing marks the end of the download. The started Intent is then consumed,
        // and it is null if none came.
        waitFor(() -> !d.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void higherVersionShowsUpdateDialog() throws Exception {
        // By default AppServer announces version 0 named 1.0, so the version is raised here.
        AppServer.setVersion(2, "1.1");
        launch();
        Dialog d = dialog();
        assertTrue(d instanceof UpdateDialog);
        String shown = texts(d.getWindow().getDecorView());
        // Both texts are the title and text AppServer builds for version name 1.1.
        assertTrue(shown.contains("发现新版本 1.1"));
        assertTrue(shown.contains("示例更新：修复已知问题。"));
    }

    @Test
    public void sameLowerOrUnparsableVersionShowsNothing() throws Exception {
        // Each code gets its own launch and override. A dialog from an earlier pass cannot hide a
        // failure, since no UpdateDialog should appear in any pass.
        for (String code : new String[]{"1", "0", "abc"}) {
            announce("\"version_code\":\"" + code + "\"");
            launch();
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        }
    }

    @Test
    public void downloadSavesApkAndInstalls() throws Exception {
        AppServer.setVersion(2, "1.1");
        MainActivity main = launch();
        Dialog d = dialog();
        View progress = d.findViewById(R.id.updata_progress);
        d.findViewById(R.id.updata_down).performClick();
        // The progress view replaces the buttons as soon as the download starts.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Intent install = afterDownload(main, d);
        // The file name is built from version_name, so 1.1 gives nnanquanqi_1.1.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "nnanquanqi/Update/nnanquanqi_1.1.apk");
        // AppServer serves target/resources.ap_ for the update URL, so the saved file must match
        // it byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("target/resources.ap_").toPath()),
                Files.readAllBytes(apk.toPath())));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // 点下载完的进度条也安装
        progress.performClick();
        // Clicking the progress view after the download starts the same install Intent again.
        assertEquals(install.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void md5MismatchClosesWithoutInstall() throws Exception {
        // "0" never equals the MD5 of the downloaded file.
        announce("\"version_code\":\"2\",\"version_name\":\"1.1\",\"android_md5code\":\"0\"");
        MainActivity main = launch();
        Dialog d = dialog();
        d.findViewById(R.id.updata_down).performClick();
        assertNull(afterDownload(main, d));
        // On a mismatch the file stays on disk, but no install is started.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "nnanquanqi/Update/nnanquanqi_1.1.apk").isFile());
    }

    @Test
    public void backRowCancelsAndForcedUpdateNeedsBackTwice() throws Exception {
        AppServer.setVersion(2, "1.1");
        MainActivity main = launch();
        Dialog d = dialog();
        // Without autoup, the back row just closes the dialog and starts nothing.
        d.findViewById(R.id.updata_back).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        announce("\"version_code\":\"2\",\"autoup\":\"1\"");
        main = launch();
        d = dialog();
        // With autoup "1" the back row is hidden, so only the back key is left.
        assertEquals(View.GONE, d.findViewById(R.id.updata_back).getVisibility());
        back(d);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 对话框用真实时钟计 2 秒
        Thread.sleep(2100);
        // The gap of 2.1 s is past the 2-second window, so this press counts as a first press
        // again: the dialog stays and main keeps running.
        back(d);
        assertTrue(d.isShowing());
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, inside the window, so it closes the
        // dialog and finishes main.
        back(d);
        assertFalse(d.isShowing());
        assertTrue(main.isFinishing());
    }

    private static void back(Dialog d) {
        // Both DOWN and UP are sent, as a real key press does.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
