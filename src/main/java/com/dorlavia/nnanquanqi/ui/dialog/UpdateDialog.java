/*
 * An app update prompt. It shows the update's title and notes, and a download button starts a
 * background thread that streams the APK from the update URL into an external-storage folder. The
 * worker and the UI share progress, isCancelDown and apkPath, and the worker reports each outcome
 * as a message code to a handler created on the click thread. When the download finishes, the file
 * is installed only if its package passes UpdateUtils.comparePackage and its MD5 matches the
 * update's code. An autoup value of "1" marks a forced update: the back button is hidden and the
 * back key must be pressed twice to finish the activity.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.Update;
import com.dorlavia.nnanquanqi.helper.UpdateUtils;
import com.dorlavia.nnanquanqi.ui.view.UpdateProgressView;
import com.dorlavia.nnanquanqi.utils.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDialog extends Dialog implements View.OnClickListener{

    /**
     * Message codes that the download thread posts to the handler, one per outcome.
     */
    private static final int DOWN_NOSDCARD = 1;

    private static final int DOWN_UPDATE = 2;

    private static final int DOWN_OVER = 3;
    
    private static final int NO_SDPRESS = 4;
    
    private static final int URL_NO = 5;

    private static final int DOWN_CANCEL = 6;
    
    /**
     * Set by the back button or the back key; the download loop checks it after each written
     * chunk.
     */
    boolean isCancelDown = false;

    UpdateProgressView progressView;
    
    /**
     * Holds the downloaded file path once DOWN_OVER arrives and stays empty until then.
     */
    private String apkPath = "";

    /**
     * A percentage from 0 to 100, written by the download thread and read by the handler and the
     * progress click.
     */
    int progress;

    Activity mContext;
    Update update;
    
    public UpdateDialog(Activity context, Update update) {
        super(context,R.style.ChatSeleterDialog);    
        this.update = update;
        mContext = context;
        progress = 0;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Resets the flag so an earlier cancel does not stop a new download at once.
        isCancelDown = false;
        
        TextView tvVname = (TextView)findViewById(R.id.updata_title);
        if(update != null && !TextUtils.isEmpty(update.getTitle()) 
        		&& tvVname != null) {
            tvVname.setText(update.getTitle());
        }
        
        if(update != null && update.getText() != null) {
            TextView tvContent = (TextView)findViewById(R.id.updata_content_text);
            tvContent.setText(update.getText());
        }
        
        findViewById(R.id.updata_down).setOnClickListener(this);
        
        progressView = (UpdateProgressView)findViewById(R.id.updata_progress);
        progressView.setOnClickListener(this);
        View backView = findViewById(R.id.updata_back);
        // Back and outside taps no longer cancel the dialog, so the back key is handled only in
        // onKeyDown.
        setCancelable(false);
        // Autoup is compared by its string form with "1", so a forced update offers no back
        // button.
        if("1".equals("" + update.getAutoup())) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.updata_down:
            // A download starts only when the URL is non-blank after trimming; each click creates
            // its own handler and worker thread.
            if(update != null && !TextUtils.isEmpty(update.getAndroid_url().trim())) {
                progressView.setVisibility(View.VISIBLE);
                final Handler mHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                        case DOWN_UPDATE:
                            progressView.setProgress(progress);
                            break;
                        case DOWN_OVER:
                            // Forces the display to 100 even when the content length was unknown
                            // and the percentage stayed at 0.
                            progress = 100;
                            progressView.setProgress(progress);
                            apkPath = (String)msg.obj;
                            File file = new File(apkPath);
                            String md5 = MD5Utils.getFileMD5(file);
                            //比较包名 和 MD5码是否有效
                            boolean isValidApk = 
                                    UpdateUtils.comparePackage(mContext, file) 
                                    && md5.equalsIgnoreCase(update.getAndroid_md5code());
                            if(isValidApk) {
                                installApk(apkPath);
                            } else {
                                dismiss();
                            }
                            break;
                        case DOWN_NOSDCARD:
                            Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                            break;
                        case NO_SDPRESS:
                            Toast.makeText(mContext, "无法下载安装文件，请检查应用SD卡权限", Toast.LENGTH_SHORT).show();
                            break;
                        case URL_NO:
                            Toast.makeText(mContext, "下载地址错误", Toast.LENGTH_SHORT).show();
                            break;
                        case DOWN_CANCEL:
                            Toast.makeText(mContext, "取消下载", Toast.LENGTH_SHORT).show();
                            // This is the last case, so it has no break.
                            dismiss();
                        }
                    }
                };
                new Thread(new Runnable() {
                    private String APPNAME = "nnanquanqi";
                    @Override
                    public void run() {
                        // For example, version name 2.1 gives nnanquanqi_2.1.apk inside external
                        // storage under nnanquanqi/Update/.
                        String apkName = APPNAME + "_" + update.getVersion_name()+".apk";
                        String tmpPath = "";
                        String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+APPNAME+"/Update/";
                            File dirs = new File(storagePath);
                            if (!dirs.exists())
                                dirs.mkdirs();
                            // When the folder still can't be created and write permission is
                            // missing, NO_SDPRESS is sent; tmpPath then stays empty, so
                            // DOWN_NOSDCARD follows as well.
                            if (!dirs.exists()) {
                                PackageManager pm = mContext.getPackageManager();
                                boolean permission = (PackageManager.PERMISSION_GRANTED == pm
                                        .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.dorlavia.nnanquanqi"));
                                if (!permission) {
                                    mHandler.sendEmptyMessage(NO_SDPRESS);
                                }
                            } else {
                                tmpPath = storagePath + apkName;
                            }
                        }
                        if (TextUtils.isEmpty(tmpPath)) {
                            mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                        } else {
                            File apkfile = new File(tmpPath);
                            // Removes any earlier file with the same name so the new download
                            // starts from an empty file.
                            if (apkfile.exists()) {
                                apkfile.delete();
                            }

                            try {
                                FileOutputStream outputStream = new FileOutputStream(apkfile);
                                URL url = new URL(update.getAndroid_url());
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.connect();
                                int length = conn.getContentLength();
                                InputStream is = conn.getInputStream();

                                int count = 0;
                                byte buf[] = new byte[1024];
                                do {
                                    int numread = is.read(buf);
                                    // End of stream sends the file path with DOWN_OVER and
                                    // returns, which skips the cancel message below.
                                    if (numread == -1) {
                                        Message msg = Message.obtain();
                                        msg.obj = tmpPath;
                                        msg.what = DOWN_OVER;
                                        mHandler.sendMessage(msg);
                                        outputStream.close();
                                        is.close();
                                        return;
                                    }
                                    outputStream.write(buf, 0, numread);
                                    count += numread;
                                    // Content length is -1 when the server does not send it, and
                                    // then the percentage stays 0. Otherwise, 512000 of 2048000
                                    // bytes gives 0.25, so progress is 25.
                                    float percent = length > 0 ? (float) count / length : 0;
                                    progress = (int) (percent * 100);
                                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                                } while (!isCancelDown);// 循环判断是否点击了取消
                                outputStream.close();
                                is.close();
                                mHandler.sendEmptyMessage(DOWN_CANCEL);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(NO_SDPRESS);
                            } catch (MalformedURLException e) {
                                mHandler.sendEmptyMessage(URL_NO);
                                e.printStackTrace();
                            } catch (IOException e) {
                                mHandler.sendEmptyMessage(NO_SDPRESS);
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
            break;
        case R.id.updata_back:
            isCancelDown = true;
            dismiss();
            break;
        case R.id.updata_progress:
            // Lets the user start the install again from the progress view once a completed
            // download exists.
            if(!TextUtils.isEmpty(apkPath) && progress >= 100) {
                installApk(apkPath);
            }
            break;

        default:
            break;
        }
    }
    
    private void installApk(String newApkPath) {
        // The dialog closes before the file check, so it closes even when the file is missing.
        dismiss();
        File apkfile = new File(newApkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the package installer on the APK through a file URI, in a new task.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Time of the last back press in a forced update; it starts at 0, so the first press always
     * shows the toast.
     */
    private long mExitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(update != null && "1".equals("" + update.getAutoup())) {
            if (keyCode == KeyEvent.KEYCODE_BACK){
                // A second press within 2000 ms closes the dialog and finishes the activity; a
                // later press shows the toast again and restarts the window.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    dismiss();
                    mContext.finish();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For an optional update, back stops any running download and closes the dialog.
            isCancelDown = true;
            dismiss();
        }
        // The key event is still passed on to Dialog in every case.
        return super.onKeyDown(keyCode, event);
    }
    
}
