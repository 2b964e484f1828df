/*
 * Builds the dialog shown after sharing, where the user opens a red packet. It inflates
 * dialog_sign_chb and binds its sign_chb_open view as the positive button to the listener stored
 * by setShareClickListener. The listener is read inside create(), so set it before building. Each
 * call makes a new dialog.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 已分享待拆红包弹框：点击拆红包
 */
public class Sign_ChaiHBDialog extends Dialog {

    public Sign_ChaiHBDialog(Context context, int themeResId) {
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

        public Sign_ChaiHBDialog create() {
            final Sign_ChaiHBDialog dialog = new Sign_ChaiHBDialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_sign_chb, null);
            // The listener stored under the name shareClickListener is the one that fires for the
            // sign_chb_open view here.
            DialogButton.bind(v.findViewById(R.id.sign_chb_open), dialog, shareClickListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
