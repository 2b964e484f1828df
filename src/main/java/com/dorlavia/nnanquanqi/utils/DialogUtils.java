/*
 * Builds and shows the app's custom dialogs and wires their buttons to actions: posting login
 * choices to a caller's Handler, launching activities, opening a QQ chat intent, or sending share
 * requests. The picker's share buttons store a target code in the static Constant.type and pass
 * the same code to StartShare. StartShare builds a uid/type/key map, signs it with an MD5 of the
 * API key plus the uid, and hands it to UserShareHelper. The share-and-red-packet dialog picks its
 * target from Constant.getSignMsg() instead. Every listener set here dismisses its dialog after
 * acting, and each call builds a fresh dialog.
 */
package com.dorlavia.nnanquanqi.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.dorlavia.nnanquanqi.bean.SignMsg;
import com.dorlavia.nnanquanqi.configs.Constant;
import com.dorlavia.nnanquanqi.helper.CHBHelper;
import com.dorlavia.nnanquanqi.helper.ShareHelper;
import com.dorlavia.nnanquanqi.helper.UserShareHelper;
import com.dorlavia.nnanquanqi.ui.GetMuchActivity;
import com.dorlavia.nnanquanqi.ui.MainActivity;
import com.dorlavia.nnanquanqi.ui.dialog.LoginDialog;
import com.dorlavia.nnanquanqi.ui.dialog.ShareDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_ChaiHBDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_GetMoneyDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_NoTixianDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_SignedDialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_Tixian_Success_Dialog;
import com.dorlavia.nnanquanqi.ui.dialog.Share_YuE_Tixian_Dialog;
import com.dorlavia.nnanquanqi.ui.dialog.Sign_ChaiHBDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *         dialog创建工具类
 */
public class DialogUtils {

    /**
     * Shows the login dialog. The WeChat and QQ buttons only post MainActivity.LOGIN_WX or
     * LOGIN_QQ to the handler, so whoever owns the handler performs the login itself. The handler
     * must be non-null for those buttons.
     */
    public void ShowLoginDialog(final Activity context, final Handler handler) {
        LoginDialog.Builder build = new LoginDialog.Builder(context);
        build.setWeixinClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(MainActivity.LOGIN_WX);
                dialog.dismiss();
            }
        });
        build.setQQClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(MainActivity.LOGIN_QQ);
                dialog.dismiss();
            }
        });
        build.setCloseClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.setKefuClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds a URI in QQ's mqqwpa scheme that opens a chat with the number in
                // Constant.qq. The VIEW intent then goes to whichever installed app handles that
                // scheme.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin="+ Constant.qq;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                dialog.dismiss();
            }
        });
        build.create().show();
    }
    /**
     * Shows the share-for-red-packet dialog, whose share button routes to a share target based on
     * the current sign message's type.
     */
    public void ShowShareAndCHBDialog(final Activity context, final Handler handler){
        Share_ChaiHBDialog.Builder build = new Share_ChaiHBDialog.Builder(
                context);
        build.setShareClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareHelper helper = new ShareHelper();
                // This is read at click time, so the share uses the sign message in effect when
                // the user taps, not the one present when the dialog was built.
                SignMsg msg = Constant.getSignMsg();
                // 1 goes to shareToQZone, 2 to shareToQQ, 3 to shareToPengyouquan and 4 to
                // shareToWX. Any other type shares nothing, but the dialog is still dismissed
                // below.
                switch (msg.getType()) {
                    case 1:
                        helper.shareToQZone(context, handler, msg);
                        break;
                    case 2:
                        helper.shareToQQ(context, handler, msg);
                        break;
                    case 3:
                        helper.shareToPengyouquan(context, handler, msg);
                        break;
                    case 4:
                        helper.shareToWX(context, handler, msg);
                        break;

                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        build.create().show();

    }
    /**
     * Shows the sign-in red-packet dialog. Its button calls CHBHelper.PostCHB and passes along the
     * caller's handler.
     */
    public void ShowSignAndCHBDialog(final Activity context, final Handler handler){
        Sign_ChaiHBDialog.Builder build = new Sign_ChaiHBDialog.Builder(
                context);
        build.setShareClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CHBHelper.PostCHB(context, handler);
                dialog.dismiss();
            }
        });
        build.create().show();
    }
    /**
     * Shows the earned-money dialog with the given amount and the title from Constant.getFlBean().
     * That bean is read at once, before the dialog appears. One button opens GetMuchActivity and
     * the other only closes.
     */
    public void ShowGetMoneyDialog(final Activity context,String money){
        Share_GetMoneyDialog.Builder build = new Share_GetMoneyDialog.Builder(
                context);
        build.setFlName(Constant.getFlBean().getTitle());
        build.setMuchClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent getIntent = new Intent(context,
                        GetMuchActivity.class);
                context.startActivity(getIntent);
                dialog.dismiss();
            }
        });
        build.setBackTomClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // setMoney returns the builder, so the amount is set and the dialog is built and shown in
        // one chain.
        build.setMoney(money).create().show();
    }
    /**
     * Shows a notice dialog whose only wired button closes it. ShowNoTixianDialog,
     * ShowTixianSuccessDialog and ShowYuEDialog below follow the same pattern.
     */
    public void ShowSignedDialog(final Activity context){
        Share_SignedDialog.Builder build = new Share_SignedDialog.Builder(context);
        build.setKnowClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        build.create().show();
    }
    public void ShowNoTixianDialog(final Activity context){
        Share_NoTixianDialog.Builder build = new Share_NoTixianDialog.Builder(
                context);
        build.setKnowClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.create().show();
    }
    public void ShowTixianSuccessDialog(final Activity context){
        Share_Tixian_Success_Dialog.Builder build = new Share_Tixian_Success_Dialog.Builder(
                context);
        build.setKnowClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.create().show();
    }
    public void ShowYuEDialog(final Activity context){
        Share_YuE_Tixian_Dialog.Builder build = new Share_YuE_Tixian_Dialog.Builder(context);
        build.setNowClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.create().show();
    }

    /**
     * Shows the share-target picker. Each button uses a fixed code: setQqzeoClickListener uses 1,
     * setQQClickListener 2, setPyqClickListener 3, setWxClickListener 4, setXlClickListener 5 and
     * setFzClickListener 6. Each one records its code in Constant.type and starts a share request
     * with that code.
     */
    public void ShowShareDialog(final Activity context, final Handler handler) {
        ShareDialog.Builder build = new ShareDialog.Builder(
                context);
        // The amount shown here is fixed text and does not come from any argument or server value.
        build.setMoney("0.5");
        build.setCloseClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.setPyqClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("share", "setPyqClickListener");
                // Constant.type is static shared state, so later readers see the last target
                // tapped. It is set before StartShare, so it is already in place when the request
                // begins.
                Constant.type = 3;
                StartShare(context, handler, 3);
                dialog.dismiss();
            }
        });
        build.setWxClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("share", "setWxClickListener");
                Constant.type = 4;
                StartShare(context, handler, 4);
                dialog.dismiss();
            }
        });
        build.setXlClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("share", "setXlClickListener");
                Constant.type = 5;
                StartShare(context, handler, 5);
                dialog.dismiss();
            }
        });
        build.setQQClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("share", "setQQClickListener");
                Constant.type = 2;
                StartShare(context, handler, 2);
                dialog.dismiss();
            }
        });
        build.setQqzeoClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("share", "setQqzeoClickListener");
                Constant.type = 1;
                StartShare(context, handler, 1);
                dialog.dismiss();
            }
        });
        build.setFzClickListener(new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("share", "setFzClickListener");
                Constant.type = 6;
                StartShare(context, handler, 6);
                dialog.dismiss();
            }
        });
        build.create().show();
    }

    /**
     * Builds the request parameters: uid of the logged-in user, the target code as text, and key.
     * It then hands them to UserShareHelper.Share along with the handler. A logged-in user is
     * required, since getSuccessLogin() is dereferenced twice.
     */
    private void StartShare(Activity context, Handler handler, int type) {
        Map<String, String> par = new HashMap<String, String>();
        // Concatenating with an empty string turns the uid into text whatever its declared type.
        par.put("uid", "" + Constant.getSuccessLogin().getUid());
        par.put("type", "" + type);
        // key is the MD5 of API_KEY followed by the uid. For example, an API_KEY of "k" and uid 42
        // give the MD5 of "k42".
        par.put("key", MD5Utils.encode(Constant.API_KEY + Constant.getSuccessLogin().getUid()));
        UserShareHelper.Share(context, handler, par);
    }
}
