/*
 * A wheel-style picker drawn entirely in onDraw. Items are laid out around mCurrentSelected,
 * shifted by the drag offset mMoveLen, and each item shrinks and fades with its distance from the
 * centre. Touch moves add to mMoveLen, and once it exceeds half a row the selection steps by one
 * item. Releasing the touch snaps back to the selected item and reports it to the listener. The
 * row height comes from onSizeChanged, so it is 0 until the view has been laid out.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件，上下滑动选中一项
 */
public class TimePickerView extends View {

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private Paint mPaint;
    private float mItemHeight;
    private float mMoveLen;
    private float mLastDownY;
    private onSelectListener mSelectListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> datas) {
        // The list is copied, so later changes to the caller's list do not show. The selection
        // resets to the middle, for example 76 items → index 38.
        mDataList = new ArrayList<String>(datas);
        mCurrentSelected = datas.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        // There is no range check. The index must lie within the current data list or the listener
        // will hit an out-of-range get on release.
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    public void setmSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 一屏显示5行
        mItemHeight = h / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            // Row i sits (i − selected) rows from the centre, plus the drag offset. With centre
            // 250, row 100, selected 13 and i = 14, y = 350.
            float y = centerY + (i - mCurrentSelected) * mItemHeight + mMoveLen;
            // d is the distance from the centre scaled so that the edge is 1. Items at the edge or
            // beyond are skipped. For y = 350, d = 100/250 = 0.4.
            float d = Math.abs(y - centerY) / centerY;
            if (d >= 1) {
                continue;
            }
            // 离中间越远字越小越淡
            mPaint.setTextSize(mItemHeight * (0.6f - 0.25f * d));
            mPaint.setColor(i == mCurrentSelected ? 0xFFFF7A9C : 0xFF666666);
            // setColor also sets the alpha, so alpha must be applied after it. At d = 0.4 the
            // alpha is 255 × 0.72 = 183.
            mPaint.setAlpha((int) (255 * (1 - 0.7f * d)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Offsetting the baseline by half of ascent+descent centres the glyphs vertically on
            // y.
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
        // setColor restores full alpha, so the divider lines are not faded by the last item's
        // alpha.
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastDownY is updated on every move, so each event adds only its own delta.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 滑过半行就换选中项
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                // The offset is clamped to half a row either way, so at either end of the list the
                // wheel can be pulled at most half a row.
                mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 松手回到选中项
                mMoveLen = 0;
                invalidate();
                // The listener must be set before the first release. It fires on every release,
                // even when the selection did not change.
                mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                break;
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the later MOVE and
        // UP events reach this view.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
