/*
 * Wraps a single DateView in a ViewFlipper and turns horizontal flings into month-change
 * callbacks. Every touch first goes through a GestureDetector that uses this class as its
 * listener; onFling reports a swipe to OnGestureListener, while taps are left to DateView, whose
 * clicks reach OnItemClickListener once initData has run. Month navigation, refresh and the
 * queries about the clicked day are all delegated to that one DateView, the flipper only choosing
 * which push animations to use.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.DateCardModel;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;

import java.util.List;

public class KCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    /**
     * gd is set by init, which both constructors call.
     */
    private GestureDetector gd;
    private DateView currentDate;
    private Animation push_left_in, push_left_out, push_right_in,
            push_right_out;
    private OnItemClickListener onItemClickListener;
    private OnGestureListener onGestureListener;

    public interface OnItemClickListener {
        public void onItemClick(long time, DateCardModel dcm);
    }
    public interface OnGestureListener {
        void onNextMonth();

        void onLastMonth();
    }
    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KCalendar(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化控件中的动画和 显示时间的控件
     */
    private void init() {
        gd = new GestureDetector(this);
        push_left_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_out);
        // All four slide animations are forced to 400 ms, overriding whatever duration the anim
        // resources define.
        push_left_in.setDuration(400);
        push_left_out.setDuration(400);
        push_right_in.setDuration(400);
        push_right_out.setDuration(400);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        currentDate = new DateView(getContext());
        currentDate.setLayoutParams(params);
        // This placeholder listener swallows item clicks until initData installs the forwarding
        // one.
        currentDate.setOnItemClickListener(new DateView.OnItemListener() {
            @Override
            public void onClick(long time, DateCardModel dcm) {
            }
        });
        this.addView(currentDate);
    }

    /**
     * 初始化日期数据并设置点击监听
     */
    public void initData(List<MenstruationModel> firstList) {
        currentDate.initData(firstList);
        // Replaces the listener on every call; a click is forwarded only if onItemClickListener is
        // set at click time, so setOnItemClickListener may be called before or after this.
        currentDate.setOnItemClickListener(new DateView.OnItemListener() {

            @Override
            public void onClick(long time, DateCardModel dcm) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(time, dcm);
                }
            }

        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is offered to the detector before the children; as each gesture callback
        // here returns false, the detector does not report the event as handled and it still
        // reaches DateView through super.
        if (gd != null) {
            if (gd.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that no child consumed are fed to the detector as well.
        return this.gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A horizontal travel of more than 120 pixels counts as a swipe: e1 at x=400 and e2 at x=250
     * gives 150, a leftward swipe that asks for the next month, while travel between -120 and 120
     * triggers nothing. Velocity and vertical travel are ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向左滑动
        if (e1.getX() - e2.getX() > 120) {
            Log.e("arg0", "向左");
            if (onGestureListener != null) {
                onGestureListener.onNextMonth();
            }
        } else if (e1.getX() - e2.getX() < -120) {
            Log.e("arg0", "向右");
            if (onGestureListener != null) {
                onGestureListener.onLastMonth();
            }
        }
        Log.e("arg0", "e1.getX---------" + e1.getX());
        Log.e("arg0", "e2.getX---------" + e2.getX());
        // Returning false leaves the fling unconsumed, so the lifting event still goes on to the
        // children.
        return false;
    }

    /**
     * 点击左切换上一个月
     */
    public String clickLeftMonth(List<MenstruationModel> mtmList) {
        // Only the animations are chosen here; the month change and the returned string come from
        // DateView.
        this.setInAnimation(push_right_in);
        this.setOutAnimation(push_right_out);
        return currentDate.clickLeftMonth(mtmList);
    }
    /**
     * 点击右切换下一月
     */
    public String clickRightMonth(List<MenstruationModel> mtmList) {
        this.setInAnimation(push_left_in);
        this.setOutAnimation(push_left_out);
        return currentDate.clickRightMonth(mtmList);
    }

    public void refreshUI(List<MenstruationModel> mtmList, boolean isClick) {
        currentDate.refreshUI(mtmList, isClick);
    }
    /**
     * 返回当前时间
     */
    public String recurToday(List<MenstruationModel> mtmList) {
        // 恢复当前时间
        return currentDate.recurToday(mtmList);
    }
    /**
     * 判断所点击的日期是否是为未来日期
     */
    public boolean IsFutureDataClick() {
        return currentDate.IsFutureDataClick();
    }

    /**
     * 获取所点击的日期的时间戳
     */
    public long getClickDate() {
        return currentDate.getClickDate();
    }

    /**
     * 获取所点击的日期的时间
     */
    public DateCardModel getClickDateCardModel() {
        return currentDate.getClickDateCardModel();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnGestureListener getOnGestureListener() {
        return onGestureListener;
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }
}
