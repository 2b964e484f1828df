/*
 * Forces the layout's width to the screen width minus dip2px(80), but never less than dip2px(290),
 * measured as EXACTLY, while the height spec from the parent passes through unchanged.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorlavia.nnanquanqi.utils.ScreenUtils;

/**
 * 自定义dialog的LinearLayout
 */
public class DialogLayout extends LinearLayout{
    public DialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a screen width of 1080 and dip2px giving 240 for 80 and 870 for 290, 1080 - 240 =
        // 840 is under 870, so the width becomes 870.
        super.onMeasure(ScreenUtils.getScreenWidth(getContext())-ScreenUtils.dip2px(getContext(),80)<ScreenUtils.dip2px(getContext(),290)?
                MeasureSpec.makeMeasureSpec(ScreenUtils.dip2px(getContext(),290), MeasureSpec.EXACTLY) :
                MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext())-ScreenUtils.dip2px(getContext(),80),MeasureSpec.EXACTLY),heightMeasureSpec);
    }
}
