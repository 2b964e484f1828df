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
            v.findViewById(R.id.login_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weixinClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            v.findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qqClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            v.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            v.findViewById(R.id.login_kefu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    kefuClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            });
            dialog.setContentView(v);
            return dialog;
        }
    }
}
