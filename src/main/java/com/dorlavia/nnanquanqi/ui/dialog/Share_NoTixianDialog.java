/*
 * Builds the dialog for "balance too low to withdraw". It inflates dialog_share_no_tixian and
 * binds its no_tixian_know view, as the positive button, to the listener given to the Builder. The
 * listener is read when create() runs, so set it beforehand. Each create() call gives a separate
 * dialog.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 余额不足无法提现弹框
 */
public class Share_NoTixianDialog extends Dialog {

    public Share_NoTixianDialog(Context context, int themeResId) {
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

        public Share_NoTixianDialog create() {
            final Share_NoTixianDialog dialog = new Share_NoTixianDialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_no_tixian, null);
            // This dialog has no negative button. Whatever closes it besides this view comes from
            // the Dialog defaults and the R.style.Dialog theme.
            DialogButton.bind(v.findViewById(R.id.no_tixian_know), dialog, knowClickListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
