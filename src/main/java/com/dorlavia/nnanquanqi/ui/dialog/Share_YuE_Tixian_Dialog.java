/*
 * Builds the prompt that the balance can be withdrawn. It inflates dialog_share_yue_tixian and
 * binds the yue_tixian_now view, as the positive button, to the listener stored by
 * setNowClickListener. All values are read when create() runs, so the listener must be set before
 * then. Repeated create() calls give separate dialogs.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 余额可提现提示弹框
 */
public class Share_YuE_Tixian_Dialog extends Dialog {

    public Share_YuE_Tixian_Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener nowClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNowClickListener(DialogInterface.OnClickListener listener) {
            this.nowClickListener = listener;
            return this;
        }

        public Share_YuE_Tixian_Dialog create() {
            final Share_YuE_Tixian_Dialog dialog = new Share_YuE_Tixian_Dialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_yue_tixian, null);
            // The view id must exist in dialog_share_yue_tixian. findViewById returns null
            // otherwise, and that null is what gets bound.
            DialogButton.bind(v.findViewById(R.id.yue_tixian_now), dialog, nowClickListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
