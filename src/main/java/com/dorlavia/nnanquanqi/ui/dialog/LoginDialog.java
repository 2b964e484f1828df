/*
 * Builds the login dialog: a Builder stores up to four click listeners, and create inflates the
 * layout and wires each button to its listener through DialogButton. The dialog adds nothing to
 * Dialog beyond the theme it is built with. Listeners left unset stay null, so their buttons must
 * not be tapped.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlavia.nnanquanqi.R;

/**
 * 登录弹框：微信、QQ登录，联系客服
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener weixinClickListener;
        private DialogInterface.OnClickListener qqClickListener;
        private DialogInterface.OnClickListener closeClickListener;
        private DialogInterface.OnClickListener kefuClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWeixinClickListener(DialogInterface.OnClickListener listener) {
            this.weixinClickListener = listener;
            return this;
        }

        public Builder setQQClickListener(DialogInterface.OnClickListener listener) {
            this.qqClickListener = listener;
            return this;
        }

        public Builder setCloseClickListener(DialogInterface.OnClickListener listener) {
            this.closeClickListener = listener;
            return this;
        }

        public Builder setKefuClickListener(DialogInterface.OnClickListener listener) {
            this.kefuClickListener = listener;
            return this;
        }

        public LoginDialog create() {
            final LoginDialog dialog = new LoginDialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
            // WeChat and QQ both report BUTTON_POSITIVE, so callers tell them apart by which
            // listener fires, not by the which code.
            DialogButton.bind(v.findViewById(R.id.login_weixin), dialog, weixinClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.login_qq), dialog, qqClickListener, DialogInterface.BUTTON_POSITIVE);
            // Close reports BUTTON_NEGATIVE and support reports BUTTON_NEUTRAL; no button
            // dismisses the dialog on its own.
            DialogButton.bind(v.findViewById(R.id.login_close), dialog, closeClickListener, DialogInterface.BUTTON_NEGATIVE);
            DialogButton.bind(v.findViewById(R.id.login_kefu), dialog, kefuClickListener, DialogInterface.BUTTON_NEUTRAL);
            // The content is set after every button is bound, and the dialog is returned without
            // being shown.
            dialog.setContentView(v);
            return dialog;
        }
    }
}
