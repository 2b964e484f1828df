/*
 * A timed coupon notice dialog. The Builder inflates the tip layout, puts the shop name into it
 * and wraps it in a centred container sized to the screen. After that, show() does not display the
 * window straight away. It posts two delayed messages to a handler: the real show runs at 300 ms
 * and an automatic dismiss runs at 3000 ms. Attaching to the window plays a pop-in scale animation
 * on root. dismiss() plays a fall-and-shrink animation and only closes the window when that
 * animation ends.
 */
package com.dorlavia.nnanquanqi.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;

public class CouponTipDialog extends Dialog implements Handler.Callback{

    /**
     * Uses this dialog as its callback and the looper of the constructing thread, so the delayed
     * show and dismiss messages run on that thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Found in show() and animated by both the enter and exit animations, so show() must run
     * before onAttachedToWindow() or dismiss() touch it.
     */
    private View root;

    public CouponTipDialog(Context context) {
        super(context);
        setWindowAttr();
    }

    public CouponTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setWindowAttr();
    }

    private void setWindowAttr(){
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        // 1001 is the automatic dismiss and 1002 is the deferred real show; any other code is
        // reported as not handled.
        if(msg.what == 1001){
            dismiss();
        }else if(msg.what == 1002){
            super.show();
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Makes the window fill the screen by copying its current attributes and widening them to
     * MATCH_PARENT.
     */
    public void display(){
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // show() only schedules the display, so these attributes are set before the window
        // actually appears 300 ms later.
        show();
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void show() {
        root = findViewById(R.id.coupon_root);
        // The window appears at 300 ms and closes itself at 3000 ms, which keeps it visible for
        // about 2.7 seconds.
        handler.sendEmptyMessageDelayed(1001, 3000);
        handler.sendEmptyMessageDelayed(1002, 300);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Over 500 ms, alpha goes from 0 to 1 and holds there, while scale pops 0.5 to 1, settles
        // to 0.9 and ends at 0.95, the value the exit animation starts from.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(ObjectAnimator.ofFloat(root,"alpha", 0F,1F,1F,1F),
                ObjectAnimator.ofFloat(root,"scaleX",0.5f,1f,0.9f,0.95f),
                ObjectAnimator.ofFloat(root,"scaleY",0.5f,1f,0.9f,0.95f));
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        // Clears both pending messages so neither can fire after a manual dismiss; dismissing
        // within the first 300 ms also cancels the pending show.
        handler.removeCallbacksAndMessages(null);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The window closes only once the 400 ms exit animation has finished.
                superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        DisplayMetrics dm =  getContext().getResources().getDisplayMetrics();
        // The distance moves the view's centre to the bottom of the screen: with heightPixels
        // 1920, root y 600 and height 400, traY is 1920 - 600 - 200 = 1120, which puts the centre
        // at 800 + 1120 = 1920.
        float traY = dm.heightPixels - root.getY() - root.getHeight() * 0.5f;
        animatorSet.playTogether(ObjectAnimator.ofFloat(root,"alpha", 1F,0F),
                ObjectAnimator.ofFloat(root,"translationY", 0f,traY),
                ObjectAnimator.ofFloat(root,"scaleX",0.95f,0f),
                ObjectAnimator.ofFloat(root,"scaleY",0.95f,0f));
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Inside the anonymous listener, super would refer to the listener's own superclass. This
     * helper reaches Dialog.dismiss() and bypasses the animated override.
     */
    private void superDismiss(){
        super.dismiss();
    }

    /**
     * Builds a dialog that uses the Dialog style, with the shop name from setName shown in
     * R.id.tips_shop_name.
     */
    public static class Builder {
        private Context context;
        private String name;
        private LinearLayout ll_top;
        protected DisplayMetrics dm;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setName(String name){
            this.name = name;
            return this;
        }

        public CouponTipDialog create(){
            CouponTipDialog dialog = new CouponTipDialog(context, R.style.Dialog);

            View v = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_tip, null);
            TextView tvName = (TextView) v.findViewById(R.id.tips_shop_name);
            tvName.setText(name);

            // The wrapper centres the inflated tip inside the screen-sized content area.
            ll_top = new LinearLayout(context);
            ll_top.setGravity(Gravity.CENTER);
            ll_top.addView(v);

            dm = context.getResources().getDisplayMetrics();
            // The content is the full screen width and 100 px less than the screen height; for
            // example, 1080x1920 gives 1080x1820.
            float maxHeight = dm.heightPixels - 100;

            dialog.setContentView(ll_top, new ViewGroup.LayoutParams(dm.widthPixels, (int) maxHeight));

            return dialog;
        }
    }
}
