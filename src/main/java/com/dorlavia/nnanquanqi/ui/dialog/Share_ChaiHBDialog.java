/*
 * Builds the sign-in success dialog. Its content is the dialog_share_chb layout, and its chb_share
 * view is bound to the caller's share listener as the positive button. The Builder only stores the
 * context and listener. create() reads them when it is called, so set the listener first. Each
 * create() builds a new dialog with its own inflated view.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 签到成功弹框：分享后拆红包
 */
public class Share_ChaiHBDialog extends Dialog {

    public Share_ChaiHBDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener shareClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShareClickListener(DialogInterface.OnClickListener listener) {
            this.shareClickListener = listener;
            return this;
        }

        public Share_ChaiHBDialog create() {
            final Share_ChaiHBDialog dialog = new Share_ChaiHBDialog(context, R.style.Dialog);
            // No parent is passed to inflate, so any layout_ attributes on the layout's root
            // element are ignored. The dialog's theme and window then decide the size.
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_chb, null);
            DialogButton.bind(v.findViewById(R.id.chb_share), dialog, shareClickListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
