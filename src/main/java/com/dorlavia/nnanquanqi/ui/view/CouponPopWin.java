/*
 * Builds a full-width popup from the dialog_coupon_dialog layout whose only wired action is a tap
 * on the coupon view, forwarded to an optional OnMyClickListener; the popup does not dismiss
 * itself on that tap.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorlavia.nnanquanqi.R;

public class CouponPopWin extends PopupWindow {

	private LinearLayout coupon;
	private View view;

	private OnMyClickListener onMyClickListener;


	public CouponPopWin(final Activity mContext) {

		view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_coupon_dialog, null);

		coupon = (LinearLayout) view.findViewById(R.id.coupon);

		coupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping before a listener is set does nothing.
				if (onMyClickListener != null)
				onMyClickListener.onConfirm();				
			}
		});

		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);

		this.setAnimationStyle(R.style.take_coupon_anim);

		// Dims the host activity by setting its window alpha to 0.7 as soon as the popup is
		// constructed, not when it is shown.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mContext.getWindow().setAttributes(lp);

	}

	public interface OnMyClickListener {
		public void onConfirm();
	}

	public OnMyClickListener getOnMyClickListener() {
		return onMyClickListener;
	}

	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}
}
