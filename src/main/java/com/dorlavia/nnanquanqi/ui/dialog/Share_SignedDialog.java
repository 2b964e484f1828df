/*
 * Builds the "already signed in today" dialog from dialog_share_signed. Its only interactive view,
 * signed_know, is bound as the positive button to the listener supplied through the Builder. The
 * Builder's fields are read inside create(), so set the listener before calling it. A new dialog
 * and view are made on every call.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 今日已签到弹框
 */
public class Share_SignedDialog extends Dialog {

    public Share_SignedDialog(Context context, int themeResId) {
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

        public Share_SignedDialog create() {
            final Share_SignedDialog dialog = new Share_SignedDialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_signed, null);
            // The listener is captured at this point. Calling setKnowClickListener after create()
            // has no effect on the returned dialog.
            DialogButton.bind(v.findViewById(R.id.signed_know), dialog, knowClickListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
