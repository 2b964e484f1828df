package com.dorlavia.nnanquanqi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.DateCardModel;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.view.DateView;
import com.dorlavia.nnanquanqi.utils.DateChange;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期显示的View
 * 当前月的后一个月（下个月）
 */
public class NextFragment extends Fragment {
    /**
     * Shows the month after the current one. Records inside that month are marked with con true;
     * predicted periods are added with con false.
     */
    private DateView dateView;
    private List<MenstruationModel> list;
    private MenstruationModel mtmBase;
    private long nowTime = 0;
    private Calendar calendar;
    private Date curDate;
    private MenstruationDao mtDao;
    private MenstruationCycle mCycle;
    private DateCardModel dcm;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dateview, container, false);
        dateView = (DateView) view.findViewById(R.id.date_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //点击日期后的回调
        dateView.setOnItemClickListener(new DateView.OnItemListener() {
            @Override
            public void onClick(long time, DateCardModel dcm) {
            }
        });
        //初始化DateViewMain案例
        initDateViewDate();
        //点击日期后的回调
        dateView.setOnItemClickListener(new DateView.OnItemListener() {
            @Override
            public void onClick(long time, DateCardModel d) {
                nowTime = time;
                dcm = d;
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.OnItemClickListener(time, d);
                }
            }
        });

    }

    //初始化DateViewMain案例
    private void initDateViewDate() {
        calendar = Calendar.getInstance();
        curDate = new Date();
        calendar.setTime(curDate);
        // Moving one month ahead makes every date below refer to next month.
        calendar.add(Calendar.MONTH, 1);
        mtDao = new MenstruationDao(getActivity());
        mCycle = mtDao.getMTCycle();
        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month. For example, if
        // today is in March, the calendar holds April and this parses "<year>-4-1".
        long nowDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1", "yyyy-MM-dd");
        // This is the first day of the month after the displayed one. Records are fetched between
        // nowDate and this bound.
        long nextDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 2) + "-1", "yyyy-MM-dd");
        List<MenstruationModel> mtmList = mtDao.getMTOneModelList(nowDate, nextDate);
        list = mtDao.getMTModelList(0, 0);
        // With no stored records at all, nothing is predicted and mtmList is shown as fetched.
        if (list.size() != 0) {
            for (int i = 0; i < mtmList.size(); i++) {
                mtmList.get(i).setCon(true);
            }
            // If the displayed month has no record, its period is projected from the begin time of
            // the last stored record in whole cycles.
            if (mtmList.size() == 0) {
                MenstruationModel mtm = new MenstruationModel();
                mtm.setDate(nowDate);
                mtm.setBeginTime(list.get(list.size() - 1).getBeginTime() + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate));
                // The end is the begin plus getNumber() - 1 days, so a 5 day period ends 4 days
                // after it begins.
                mtm.setEndTime(list.get(list.size() - 1).getBeginTime() + intervalTime(list.get(list.size() - 1).getBeginTime(), nowDate) + DateChange.DAY * (mCycle.getNumber() - 1));
                mtm.setCon(false);
                mtm.setCycle(mCycle.getCycle());
                mtm.setDurationDay(mCycle.getNumber());
                mtmList.add(mtm);
                mtmBase = mtm;
            } else {
                mtmBase = mtmList.get(mtmList.size() - 1);
            }
            MenstruationModel mtm = new MenstruationModel();
            // One more predicted period, a full cycle after mtmBase. It is added only if it starts
            // before the month ends.
            mtm.setBeginTime(mtmBase.getBeginTime() + DateChange.DAY * mCycle.getCycle());
            mtm.setEndTime(mtmBase.getBeginTime() + DateChange.DAY * mCycle.getCycle() + DateChange.DAY * (mCycle.getNumber() - 1));
            mtm.setCycle(mCycle.getCycle());
            mtm.setDurationDay(mCycle.getNumber());
            mtm.setDate(nowDate);
            mtm.setCon(false);
            if (nextDate > mtm.getBeginTime()) {
                mtmList.add(mtm);
                mtmBase = mtm;
            }

        }
        //初始化数据（数据格式为MenstruationModel）
        dateView.showMonth(nowDate, mtmList);
    }

    //从startTime到endTime之前最近一次周期开始之间的毫秒数（按整周期计算）
    private long intervalTime(long startTime, long endTime) {
        int i = (int) (((endTime - startTime) / DateChange.DAY) / mCycle.getCycle());
        if ((((endTime - startTime) / DateChange.DAY) % mCycle.getCycle() == 0)) {
            i -= 1;
        }
        return i * DateChange.DAY * mCycle.getCycle();
    }

    private DateViewOnItemClickListener myOnItemClickListener;

    public DateViewOnItemClickListener getMyOnItemClickListener() {
        return myOnItemClickListener;
    }

    public void setMyOnItemClickListener(
            DateViewOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public interface DateViewOnItemClickListener {
        void OnItemClickListener(long time, DateCardModel dcm);
    }

}
