/*
 * Builds the dialog that shows a red-packet amount and a link to more rewards. The Builder
 * collects an amount string, a label and two listeners. create() copies them into a freshly
 * inflated dialog_share_get_money layout. The label view doubles as the positive button, and the
 * get_money_back view is the negative one. Every setter returns the Builder for chaining. Values
 * are read only when create() runs, so later setter calls do not change a dialog that is already
 * built.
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
 * 拆到红包弹框：显示金额和更多福利入口
 */
public class Share_GetMoneyDialog extends Dialog {

    public Share_GetMoneyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String money;
        private String flName;
        private DialogInterface.OnClickListener muchClickListener;
        private DialogInterface.OnClickListener backTomClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMoney(String money) {
            this.money = money;
            return this;
        }

        public Builder setFlName(String flName) {
            this.flName = flName;
            return this;
        }

        public Builder setMuchClickListener(DialogInterface.OnClickListener listener) {
            this.muchClickListener = listener;
            return this;
        }

        public Builder setBackTomClickListener(DialogInterface.OnClickListener listener) {
            this.backTomClickListener = listener;
            return this;
        }

        public Share_GetMoneyDialog create() {
            final Share_GetMoneyDialog dialog = new Share_GetMoneyDialog(context, R.style.Dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_get_money, null);
            TextView tvMoney = (TextView) v.findViewById(R.id.get_money_text);
            // The amount is appended to 元 as given, with no formatting. For example, "8.88" shows
            // as "8.88元". If setMoney was never called, Java string concatenation shows "null元".
            tvMoney.setText(money + "元");
            TextView tvFlName = (TextView) v.findViewById(R.id.get_money_much);
            tvFlName.setText(flName);
            // The same TextView that shows flName is also the positive button. Changing this view
            // id changes both the label and the click target.
            DialogButton.bind(tvFlName, dialog, muchClickListener, DialogInterface.BUTTON_POSITIVE);
            DialogButton.bind(v.findViewById(R.id.get_money_back), dialog, backTomClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(v);
            return dialog;
        }
    }
}
