/*
 * Builds the share-for-a-red-packet dialog: a Builder collects the amount to display and one
 * listener per share target plus close, and create inflates the layout, fills in the amount and
 * binds every button through DialogButton. The returned dialog is not shown yet, so callers must
 * show it. Each listener receives the dialog, so it can dismiss it once sharing starts.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;

/**
 * 分享领红包弹框：选择分享平台
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Used only as display text; it is never parsed, so any string passes through unchanged.
         */
        private String money;
        private DialogInterface.OnClickListener pyqClickListener;
        private DialogInterface.OnClickListener wxClickListener;
        private DialogInterface.OnClickListener xlClickListener;
        private DialogInterface.OnClickListener qqClickListener;
        private DialogInterface.OnClickListener qqzeoClickListener;
        private DialogInterface.OnClickListener fzClickListener;
        private DialogInterface.OnClickListener closeClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Call before create; an amount left unset is concatenated into the label as the text
         * null.
         */
        public Builder setMoney(String money) {
            this.money = money;
            return this;
        }

        public Builder setPyqClickListener(DialogInterface.OnClickListener listener) {
            this.pyqClickListener = listener;
            return this;
        }

        public Builder setWxClickListener(DialogInterface.OnClickListener listener) {
            this.wxClickListener = listener;
            return this;
        }

        public Builder setXlClickListener(DialogInterface.OnClickListener listener) {
            this.xlClickListener = listener;
            return this;
        }

        public Builder setQQClickListener(DialogInterface.OnClickListener listener) {
            this.qqClickListener = listener;
            return this;
        }

        public Builder setQqzeoClickListener(DialogInterface.OnClickListener listener) {
            this.qqzeoClickListener = listener;
            return this;
        }

        public Builder setFzClickListener(DialogInterface.OnClickListener listener) {
            this.fzClickListener = listener;
            return this;
        }

        public Builder setCloseClickListener(DialogInterface.OnClickListener listener) {
            this.closeClickListener = listener;
            return this;
        }

        public ShareDialog create() {
            final ShareDialog dialog = new ShareDialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            TextView tvMoney = (TextView) v.findViewById(R.id.share_money);
            // The amount sits between the fixed prefix and the 元红包 suffix, e.g. money "2.5" gives
            // a label ending in 2.5元红包.
            tvMoney.setText("分享成功可领取" + money + "元红包");
            // All six share targets report BUTTON_POSITIVE; their separate listeners are what
            // identify the platform.
            DialogButton.bind(v.findViewById(R.id.share_pyq), dialog, pyqClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.share_wx), dialog, wxClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.share_xl), dialog, xlClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.share_qq), dialog, qqClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.share_qqzone), dialog, qqzeoClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.share_fz), dialog, fzClickListener, DialogInterface.BUTTON_POSITIVE);
            // Close is the only button that reports BUTTON_NEGATIVE.
            DialogButton.bind(v.findViewById(R.id.share_close), dialog, closeClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
