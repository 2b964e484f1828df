/*
 * Robolectric tests that call DateView.buildMonth directly with lists from a real MenstruationDao,
 * and exercise the DAO's cycle setting, range queries and period start and end rules. Dates are
 * 2024 local midnights built by d(), and setUp prepares a 28-day cycle with 5-day periods. Lists
 * given to buildMonth imitate what the main screen passes, recorded periods plus prediction
 * entries made by predicted().
 */
package com.dorlavia.nnanquanqi;

import android.content.Context;

import com.dorlavia.nnanquanqi.bean.DateCardModel;
import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;
import com.dorlavia.nnanquanqi.dao.MenstruationDao;
import com.dorlavia.nnanquanqi.ui.view.DateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 日历规则（GAPS.md 第 4 节）：DateView.buildMonth 的每天类型与 MenstruationDao 的记录规则 */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {
    private MenstruationDao dao;
    private DateView view;
    private MenstruationCycle mc;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        dao = new MenstruationDao(app);
        view = new DateView(app);
        mc = new MenstruationCycle();
        mc.setCycle(28);
        mc.setNumber(5);
    }

    // 2024 年 month 月 day 日零点
    private static long d(int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields so the result is an exact midnight, matching the day
        // starts DateView compares against.
        c.clear();
        c.set(2024, month - 1, day);
        return c.getTimeInMillis();
    }

    private static DateCardModel at(List<DateCardModel> month, int day) {
        for (DateCardModel m : month) {
            // Only real days of the month match; padding cells have date 0 and istoMonth false.
            if (m.istoMonth && m.date == day) {
                return m;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static void check(DateCardModel m, int type, int countDay) {
        assertEquals("type of " + m.date, type, m.type);
        assertEquals("countDay of " + m.date, countDay, m.countDay);
    }

    // MainActivity.calculateMt 追加的推算月经（28 天周期、5 天经期）
    private static MenstruationModel predicted(long begin) {
        MenstruationModel p = new MenstruationModel();
        p.setBeginTime(begin);
        p.setEndTime(begin + 4 * TestSupport.DAY);
        p.setCycle(28);
        p.setDurationDay(5);
        // isCon false marks the entry as a prediction, so days it covers report isyc true.
        p.setCon(false);
        return p;
    }

    @Test
    public void recordedMonthShowsPeriodFertileOvulationSafeAndPapa() {
        // With an empty database every real day is type 6.
        assertEquals(6, at(view.buildMonth(d(3, 1), dao.getMTModelList(0, 0)), 10).type);// 无数据
        dao.insertOneMT(d(3, 1), d(3, 1), mc);
        dao.updateMTEndTime(d(3, 7), dao.getMTModelEndList(d(3, 1), d(4, 1)));// 记录的经期 7 天
        dao.setPapa(d(3, 10), 1);
        // 像 calculateMt 一样：本月的记录 + 3-29 的推算 + 与记录同一天开始的推算
        List<MenstruationModel> list = dao.getMTModelList(d(3, 1), d(4, 1));
        list.add(predicted(d(3, 29)));
        // Same start as the recorded period but placed after it in the list, so fillType keeps the
        // record.
        list.add(predicted(d(3, 1)));
        List<DateCardModel> march = view.buildMonth(d(3, 1), list);
        assertEquals(0, march.size() % 7);
        assertFalse(march.get(0).istoMonth);// 2024-03-01 是周五，前面补上周
        assertEquals(0, march.get(0).type);
        check(at(march, 1), 1, 1);
        DateCardModel last = at(march, 7);// 记录优先于同一天的推算
        // Day 7 is still a period day because the recorded 7-day span is used instead of the
        // predicted 5.
        check(last, 1, 7);
        assertEquals(7, last.cycle);
        assertFalse(last.isyc);
        check(at(march, 8), 3, 1);
        check(at(march, 10), 4, 1);// 易孕期 = 排卵日 -5 … +4
        check(at(march, 15), 5, 6);// 排卵日 = 周期 - 14
        check(at(march, 19), 4, 10);
        check(at(march, 20), 3, 1);
        // Mar 20 is k = 19, safe day 1, and the next listed start Mar 29 is 9 days away.
        assertEquals("距下次月经还有9天", at(march, 20).hintString);
        // Mar 31 is day 3 of the Mar 29 prediction, which has no record and so is predicted.
        check(at(march, 31), 1, 3);
        assertTrue(at(march, 31).isyc);
        assertTrue(at(march, 10).isShowPapa);
        assertFalse(at(march, 9).isShowPapa);
        dao.removePapa(d(3, 10));
        // Papa marks are read from the DAO on every buildMonth call, so removal shows on the next
        // build.
        assertFalse(at(view.buildMonth(d(3, 1), list), 10).isShowPapa);
    }

    @Test
    public void predictionsCarryIntoLaterAndEarlierMonths() {
        dao.insertOneMT(d(3, 5), d(3, 1), mc);
        // 之后的月份：记录按周期取余推算（4-2、4-30、5-28）
        List<DateCardModel> may = view.buildMonth(d(5, 1), dao.getMTModelList(0, 0));
        DateCardModel m = at(may, 1);
        // May 1 is 57 days after Mar 5; 57 mod 28 = 1, so period day 2 and predicted.
        check(m, 1, 2);
        assertTrue(m.isyc);
        assertEquals("距下次月经还有27天", m.hintString);
        check(at(may, 4), 1, 5);
        check(at(may, 5), 3, 1);
        check(at(may, 9), 4, 1);
        check(at(may, 14), 5, 6);
        check(at(may, 28), 1, 1);
        // 之前的月份：calculateMt 给 2 月的只有一条推算（2-6 开始），之前的日子按整周期往前推
        List<DateCardModel> feb = view.buildMonth(d(2, 1), Arrays.asList(predicted(d(2, 6))));
        // Feb 1 lies 5 days before the only entry; k folds from -5 to 23, past the fertile window
        // 9 to 18, so safe day 23 - 14 - 4 = 5.
        check(at(feb, 1), 3, 5);
        assertEquals("距下次月经还有5天", at(feb, 1).hintString);
        check(at(feb, 6), 1, 1);
        assertTrue(at(feb, 6).isyc);
        // Feb 20 is k = 14, the ovulation day.
        check(at(feb, 20), 5, 6);
        check(at(feb, 29), 3, 5);// 闰年 2 月 29 日也在网格里
    }

    @Test
    public void cycleSettingAndRecordRanges() {
        MenstruationCycle def = dao.getMTCycle();// 未设置时 28 天周期、5 天经期
        assertEquals(28, def.getCycle());
        assertEquals(5, def.getNumber());
        mc.setCycle(30);
        mc.setNumber(4);
        dao.setMTCycle(mc);
        MenstruationCycle set = dao.getMTCycle();
        // Records take their length and cycle from the stored setting, not the 28/5 defaults.
        dao.insertOneMT(d(4, 1), d(4, 1), set);
        dao.insertOneMT(d(3, 5), d(3, 1), set);
        dao.insertOneMT(d(1, 10), d(1, 1), set);
        List<MenstruationModel> all = dao.getMTModelList(0, 0);
        assertEquals(3, all.size());
        assertEquals(d(1, 10), all.get(0).getBeginTime());// 按开始时间升序
        assertEquals(d(4, 1), all.get(2).getBeginTime());
        MenstruationModel march = all.get(1);
        assertEquals(d(3, 8), march.getEndTime());// 按设置的 4 天经期、30 天周期
        assertEquals(30, march.getCycle());
        List<MenstruationModel> range = dao.getMTModelList(d(3, 1), d(4, 1));// [start,end)
        assertEquals(1, range.size());
        assertEquals(d(3, 5), range.get(0).getBeginTime());
    }

    @Test
    public void periodComeGoAndRemoveFollowTheFifteenDayRule() {
        dao.insertOneMT(d(3, 5), d(3, 1), mc);
        // isYimaCome is true up to and on the start day, false from the next day through day 14
        // after it, and true again from day 15.
        assertTrue(dao.isYimaCome(d(3, 4)));
        assertTrue(dao.isYimaCome(d(3, 5)));// 第一天：可取消
        assertFalse(dao.isYimaCome(d(3, 6)));// 开始后 15 天内问“走了”
        assertFalse(dao.isYimaCome(d(3, 19)));
        assertTrue(dao.isYimaCome(d(3, 20)));
        dao.updateMTEndTime(d(3, 18), dao.getMTModelEndList(d(3, 1), d(4, 1)));// 姨妈走了：结束改为这天
        assertEquals(d(3, 18), dao.getMTModelList(0, 0).get(0).getEndTime());
        // 离已记录的开始不到 15 天、该记录又不在 15 天内结束：拒绝（经期有点长哦），记录不变
        assertFalse(dao.updateYiMaComeTime(d(3, 1), dao.getMTTwoMonthModelList(d(3, 1), d(4, 1)), d(3, 2), mc));
        List<MenstruationModel> all = dao.getMTModelList(0, 0);
        assertEquals(1, all.size());
        assertEquals(d(3, 5), all.get(0).getBeginTime());
        dao.updateMTEndTime(d(3, 11), dao.getMTModelEndList(d(3, 1), d(4, 1)));
        // 在记录之前且该记录 15 天内结束：记录前移到这天
        assertTrue(dao.updateYiMaComeTime(d(3, 1), dao.getMTTwoMonthModelList(d(3, 1), d(4, 1)), d(3, 1), mc));
        all = dao.getMTModelList(0, 0);
        assertEquals(1, all.size());
        assertEquals(d(3, 1), all.get(0).getBeginTime());
        assertEquals(d(3, 11), all.get(0).getEndTime());
        // 与所有开始都相隔 15 天以上：新增一条
        assertTrue(dao.updateYiMaComeTime(d(3, 1), dao.getMTTwoMonthModelList(d(3, 1), d(4, 1)), d(3, 20), mc));
        all = dao.getMTModelList(0, 0);
        assertEquals(2, all.size());
        assertEquals(d(3, 24), all.get(1).getEndTime());
        // Deleting by start time removes only the matching record.
        dao.DelMTStartTime(d(3, 20));
        all = dao.getMTModelList(0, 0);
        assertEquals(1, all.size());
        assertEquals(d(3, 1), all.get(0).getBeginTime());
    }
}
