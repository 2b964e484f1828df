/*
 * Fragment for one calendar page: create() stores a pager position in the arguments, and
 * onActivityCreated shifts today by (position - 500) months, loads that month's period records and
 * the user's cycle setting, and hands them to DateView.showMonth. When any period is stored, the
 * month list is completed with predictions: if the month has no record, a base period is projected
 * forward from the latest stored one by whole cycles, and one more period one cycle after the base
 * is added when it starts before the next month. The DateView found in onCreateView must exist
 * before onActivityCreated runs.
 */
package com.dorlavia.nnanquanqi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavia.nnanquanqi.R;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.view.DateView;
import com.dorlavia.nnanquanqi.utils.DateChange;

import java.util.Calendar;
import java.util.List;

import static com.dorlavia.nnanquanqi.utils.DateChange.DAY;

/**
 * 日期显示的View
 * 第position页显示距本月(position - 500)个月的月份
 */
public class NowFragment extends Fragment {
    private DateView dateView;
    private MenstruationCycle mCycle;

    public static NowFragment create(int position) {
        NowFragment fragment = new NowFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dateview, container, false);
        dateView = (DateView) view.findViewById(R.id.date_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, getArguments().getInt("position") - 500);
        MenstruationDao mtDao = new MenstruationDao(getActivity());
        mCycle = mtDao.getMTCycle();
        long nowDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1", "yyyy-MM-dd");
        long nextDate = DateChange.dateTimeStamp(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 2) + "-1", "yyyy-MM-dd");
        List<MenstruationModel> mtmList = mtDao.getMTOneModelList(nowDate, nextDate);
        // All stored periods; the last element is taken as the latest start, which relies on this
        // call returning records ordered by start time.
        List<MenstruationModel> list = mtDao.getMTModelList(0, 0);
        if (list.size() != 0) {
            MenstruationModel mtmBase;// 基准月经
            if (mtmList.size() == 0) {
                long begin = list.get(list.size() - 1).getBeginTime();
                mtmBase = new MenstruationModel();
                mtmBase.setDate(nowDate);
                // Projects the latest start forward by whole cycles to the last cycle start
                // strictly before the 1st, e.g. start Jan 1, 28-day cycle, March page: 60 days
                // holds 2 cycles, giving Feb 26.
                mtmBase.setBeginTime(begin + intervalTime(begin, nowDate));
                mtmBase.setEndTime(mtmBase.getBeginTime() + DAY * (mCycle.getNumber() - 1));
                mtmBase.setCycle(mCycle.getCycle());
                mtmBase.setDurationDay(mCycle.getNumber());
                mtmList.add(mtmBase);
            } else {
                mtmBase = mtmList.get(mtmList.size() - 1);
            }
            // 推算下一次月经
            MenstruationModel mtm = new MenstruationModel();
            // The next predicted period begins exactly one cycle after the base, whether the base
            // is a record or a projection.
            mtm.setBeginTime(mtmBase.getBeginTime() + DAY * mCycle.getCycle());
            mtm.setEndTime(mtm.getBeginTime() + DAY * (mCycle.getNumber() - 1));
            mtm.setCycle(mCycle.getCycle());
            mtm.setDurationDay(mCycle.getNumber());
            mtm.setDate(nowDate);
            // Added only when it begins before the next month's 1st, so it can fall on this page.
            if (nextDate > mtm.getBeginTime()) {
                mtmList.add(mtm);
            }
        }
        dateView.showMonth(nowDate, mtmList);
    }

    //从startTime到endTime之前最近一次周期开始之间的毫秒数（按整周期计算）
    private long intervalTime(long startTime, long endTime) {
        // Whole cycles between the two times, truncated toward zero, so a negative gap gives 0
        // unless it is an exact multiple.
        int i = (int) ((endTime - startTime) / DAY / mCycle.getCycle());
        // When endTime lands exactly on a cycle start, step back one so the result stays strictly
        // before it; e.g. 56 days with a 28-day cycle gives 1 cycle (28 days), and 0 days gives -1
        // cycle.
        if ((endTime - startTime) / DAY % mCycle.getCycle() == 0) {
            i--;
        }
        return i * DAY * mCycle.getCycle();
    }
}
