/*
 * Forwards a view click to a dialog-style listener along with the dialog and a which code; the
 * listener must be non-null by click time and does any dismissing itself.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 弹框按钮：点击时把弹框交给对应的监听
 */
class DialogButton {

    static void bind(View button, final Dialog dialog, final DialogInterface.OnClickListener listener, final int which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(dialog, which);
            }
        });
    }
}
