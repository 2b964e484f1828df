/*
 * Draws one calendar day cell and switches its parts on or off from a DateCardModel. initView
 * builds the view tree once: an outer bordered layout holds a frame in which the day content, ll,
 * sits under a full-size overlay, bv, that marks the clicked day. initData is the entry point and
 * applies the model through setToMonth, setType, setToDay, setOnClick and isFuture in that order,
 * so later steps overwrite the visibility set by earlier ones. Reusing a cell for another day
 * needs another initData call, since nothing else resets the views.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.DateCardModel;

public class DateCard extends FrameLayout {
    private TextView tvNumber;
    private TextView tvToday;
    private ImageView iv;
    private ImageView tov;
    private ImageView icon;
    private LinearLayout layout;
    private LinearLayout ll;
    private LinearLayout bv;
    private LinearLayout background;
    private float firstX;
    private float firstY;
    private MotionEvent mEvent;

    public DateCard(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.date_view_bg_witle);
        FrameLayout.LayoutParams lps = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 5-pixel top and left margins, with no right or bottom margin, leave a gap between
        // neighbouring cells on one side only.
        lps.setMargins(5, 5, 0, 0);
        layout.setLayoutParams(lps);
        layout.setPadding(2, 2, 2, 2);
        this.addView(layout);
        FrameLayout frameLayout = new FrameLayout(getContext());

        FrameLayout.LayoutParams framParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        frameLayout.setLayoutParams(framParams);
        layout.addView(frameLayout);

        // ll carries the day content: the inflated view_card_layout with the number, the today
        // label and the img_statue icon, and below it a row holding the tov and iv images.
        ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundResource(R.drawable.menstruation_date_view_item_white);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp);
        frameLayout.addView(ll, lp);

        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_card_layout, null);
        tvNumber = (TextView) view.findViewById(R.id.number);
        tvToday = (TextView) view.findViewById(R.id.today);
        icon = (ImageView) view.findViewById(R.id.img_statue);
        background = (LinearLayout) view.findViewById(R.id.layout);
        ll.addView(view);

        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        l.setPadding(5, 0, 0, 0);
        l.setGravity(Gravity.CENTER);
        l.setLayoutParams(lparams);
        ll.addView(l);

        // tov starts hidden and is shown only through the isShowPapa flag in initData.
        tov = new ImageView(getContext());
        LayoutParams tovParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tov.setImageResource(R.mipmap.home_heart);
        tov.setLayoutParams(tovParams);
        tov.setVisibility(View.GONE);
        l.addView(tov);

        // iv starts visible with the home_blood image; setType swaps its image or hides it by day
        // type.
        iv = new ImageView(getContext());
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv.setImageResource(R.mipmap.home_blood);
        iv.setLayoutParams(ivParams);
        iv.setVisibility(View.VISIBLE);
        iv.setPadding(5, 0, 0, 0);
        l.addView(iv);

        // bv is added to the frame after ll, so when visible it is drawn over the whole day
        // content.
        bv = new LinearLayout(getContext());
        FrameLayout.LayoutParams bvParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bv.setLayoutParams(bvParams);
        bv.setBackgroundResource(R.drawable.date_view_bg);
        frameLayout.addView(bv);
        bv.setVisibility(View.GONE);
    }

    /**
     * Order matters: setToDay runs after setType so today's cell hides the number that type 1 or 6
     * just showed, and the isShowPapa check runs after setToMonth so tov can be shown again even
     * for a day outside the month.
     */
    public void initData(DateCardModel dateCard) {
        tvNumber.setText(dateCard.date + "");
        setToMonth(dateCard.istoMonth);
        setType(dateCard.type);
        setToDay(dateCard.isToday, dateCard.type);
        setOnClick(dateCard.isClick);//当前日期的背景设置
        if (dateCard.isShowPapa) {
            tov.setVisibility(View.VISIBLE);
        } else
            tov.setVisibility(View.GONE);
        isFuture(dateCard.isFuture);
    }

    /**
     * Outside the shown month every part of the content, tov included, is hidden; inside it all
     * parts but tov are shown, and tov is left to initData.
     */
    public void setToMonth(boolean istoMonth) {// 当前月与非当前月的显示差异
        if (istoMonth == false) {
            iv.setVisibility(View.GONE);
            tvNumber.setVisibility(View.GONE);
            tvToday.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            tov.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.VISIBLE);
            tvToday.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On today the today label replaces the number; otherwise only the label is hidden and the
     * number keeps the visibility the earlier steps gave it.
     */
    public void setToDay(boolean isToday, int type) {//是否为当前天
        if (isToday == true) {
            tvToday.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.GONE);

        } else
            tvToday.setVisibility(View.GONE);
    }

    /**
     * Type 0 hides every part of the content, 1 shows the number in #333333 with home_blood in iv,
     * 3 and 4 show icon with home_an or home_yun as background instead of iv, 5 shows iv with
     * home_todpole and hides icon, and 6 shows the number alone; 2 or any other value changes
     * nothing.
     */
    public void setType(int type) {//根据日期类型设置显示的图标和文字
        switch (type) {
            case 0:
                iv.setVisibility(View.GONE);
                tvNumber.setVisibility(View.GONE);
                tvToday.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                break;
            case 1:
                tvNumber.setTextColor(Color.parseColor("#333333"));
                tvNumber.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.home_blood);
                break;
            case 3:
                tvNumber.setTextColor(Color.parseColor("#333333"));
                icon.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                icon.setBackgroundResource(R.mipmap.home_an);
                break;
            case 4:
                tvNumber.setTextColor(Color.parseColor("#333333"));
                icon.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                icon.setBackgroundResource(R.mipmap.home_yun);
                break;
            case 5:
                iv.setImageResource(R.mipmap.home_todpole);
                iv.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                break;
            case 6:
                tvNumber.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                tvToday.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the straight-line distance between two points; for (0,0) and (3,4) it gives 5.0.
     */
    private double spacing(float event0X, float event0Y, float event1X,
                           float event1Y) {
        double x = event0X - event1X;
        double y = event0Y - event1Y;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Only the two images fade to half opacity; the number and today text stay fully opaque.
     */
    private void isFuture(boolean isFuture) {// 判断未来日期，设置日期为半透明
        if (isFuture) {
            icon.setAlpha(0.5f);
            iv.setAlpha(0.5f);
        } else {
            icon.setAlpha(1.0f);
            iv.setAlpha(1.0f);
        }
    }

    public void setOnClick(boolean isClick) {
        if (isClick)
            bv.setVisibility(View.VISIBLE);
        else
            bv.setVisibility(View.GONE);
    }

}
