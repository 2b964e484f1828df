/*
 * Builds the dialog confirming that a withdrawal request was submitted. It inflates
 * dialog_share_tixian_success and binds the tixian_success_know view as the positive button to the
 * Builder's listener. create() reads the listener at call time, so configure the Builder first.
 * Each call returns an independent dialog with its own view tree.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 提现申请成功弹框
 */
public class Share_Tixian_Success_Dialog extends Dialog {

    public Share_Tixian_Success_Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener knowClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKnowClickListener(DialogInterface.OnClickListener listener) {
            this.knowClickListener = listener;
            return this;
        }

        public Share_Tixian_Success_Dialog create() {
            final Share_Tixian_Success_Dialog dialog = new Share_Tixian_Success_Dialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_tixian_success, null);
            // There is only one bound view, so the DialogInterface.OnClickListener passed in is
            // told BUTTON_POSITIVE for this dialog.
            DialogButton.bind(v.findViewById(R.id.tixian_success_know), dialog, knowClickListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
