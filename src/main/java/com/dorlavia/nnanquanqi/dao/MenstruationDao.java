/*
 * Stores period data in a local SQLite database with three tables: one row of cycle settings, one
 * row per period keyed by its start time, and one row per papa mark keyed by its time. Period
 * edits follow a 15-day rule: a new start is refused within 15 days of an existing start, and an
 * end can only be set within 15 days after a start. Every list query goes through query, which
 * returns rows ordered by start time and flagged as recorded. Deletes and updates match times
 * exactly, so callers must pass the same timestamp that was stored.
 */
package com.dorlavia.nnanquanqi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlavia.nnanquanqi.bean.MenstruationCycle;
import com.dorlavia.nnanquanqi.bean.MenstruationModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.dorlavia.nnanquanqi.utils.DateChange.DAY;
import static com.dorlavia.nnanquanqi.utils.DateChange.days;

/**
 * 月经周期设置、月经记录与啪啪记录的数据库操作
 */
public class MenstruationDao {
    /**
     * E.g. with stored starts 19 days apart both allowed, a new start whose day gap to either of
     * them is 9 is refused.
     */
    private static final int LIMIT = 15;// 两次月经开始至少相隔的天数
    /**
     * The column order here fixes the cursor indices 0 to 4 read in query; where clauses are
     * appended after it.
     */
    private static final String COLUMNS = "select begin_time, end_time, date, cycle, duration_day from mt_model";
    /**
     * SQLiteOpenHelper opens the database on first use and returns its cached connection on later
     * calls.
     */
    private DBHelper helper;

    public MenstruationDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * 周期设置，未设置时为28天周期、5天经期
     */
    public MenstruationCycle getMTCycle() {
        MenstruationCycle mc = new MenstruationCycle();
        mc.setCycle(28);
        mc.setNumber(5);
        // Reads only the first row; setMTCycle keeps the table at one row by deleting before
        // inserting.
        Cursor c = helper.getReadableDatabase().rawQuery("select number, cycle from mt_cycle", null);
        if (c.moveToFirst()) {
            mc.setNumber(c.getInt(0));
            mc.setCycle(c.getInt(1));
        }
        c.close();
        return mc;
    }

    public void setMTCycle(MenstruationCycle mc) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clearing first leaves a single settings row for getMTCycle to read.
        db.delete("mt_cycle", null, null);
        ContentValues cv = new ContentValues();
        cv.put("number", mc.getNumber());
        cv.put("cycle", mc.getCycle());
        db.insert("mt_cycle", null, cv);
    }

    /**
     * 只修改经期天数
     */
    public void upMTNumber(int number) {
        // Reads the stored or default settings so the cycle length is kept while only the period
        // length changes.
        MenstruationCycle mc = getMTCycle();
        mc.setNumber(number);
        setMTCycle(mc);
    }

    /**
     * 只修改周期天数，已记录的月经也按新周期推算
     */
    public void upMTOnlyCycle(int cycle) {
        MenstruationCycle mc = getMTCycle();
        mc.setCycle(cycle);
        setMTCycle(mc);
        ContentValues cv = new ContentValues();
        cv.put("cycle", cycle);
        // No where clause: every stored period row gets the new cycle length, while end dates and
        // durations stay as they were.
        helper.getWritableDatabase().update("mt_model", cv, null, null);
    }

    /**
     * 保存一条月经记录（同一开始日期的记录会被替换）
     */
    public void setMTModel(MenstruationModel m) {
        ContentValues cv = new ContentValues();
        cv.put("begin_time", m.getBeginTime());
        cv.put("end_time", m.getEndTime());
        cv.put("date", m.getDate());
        cv.put("cycle", m.getCycle());
        cv.put("duration_day", m.getDurationDay());
        // begin_time is the primary key, so saving a second record with the same start replaces
        // the first instead of adding a row.
        helper.getWritableDatabase().insertWithOnConflict("mt_model", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 添加一条从time开始、按设置的经期天数的记录
     */
    public void insertOneMT(long time, long date, MenstruationCycle mc) {
        MenstruationModel m = new MenstruationModel();
        m.setBeginTime(time);
        // The last day is inclusive: a 5-day period ends 4 DAY steps after the start, and a 1-day
        // period ends on its start.
        m.setEndTime(time + DAY * (mc.getNumber() - 1));
        m.setDate(date);
        m.setCycle(mc.getCycle());
        m.setDurationDay(mc.getNumber());
        setMTModel(m);
    }

    /**
     * 与[start,end)有重叠的记录，都为0时返回全部，按开始时间升序
     */
    public List<MenstruationModel> getMTModelList(long start, long end) {
        // Only when both bounds are zero; a zero start with a non-zero end is treated as a real
        // range.
        if (start == 0 && end == 0) {
            return query("");
        }
        return getMTOneModelList(start, end);
    }

    /**
     * 与[start,end)这个月有重叠的记录
     */
    public List<MenstruationModel> getMTOneModelList(long start, long end) {
        // Overlap test: a period that starts before the range ends and ends on or after its first
        // instant is included, e.g. one running from the 28th of last month into the 2nd of this
        // one.
        return query(" where begin_time < " + end + " and end_time >= " + start);
    }

    /**
     * 开始时间在上个月1号到end之间的记录
     */
    public List<MenstruationModel> getMTTwoMonthModelList(long start, long end) {
        // Steps back one calendar month from start: 1 March gives 1 February, and 31 March is
        // clamped by Calendar to the last day of February.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.MONTH, -1);
        return query(" where begin_time >= " + c.getTimeInMillis() + " and begin_time < " + end);
    }

    /**
     * 可修改结束时间的记录：开始时间在start前15天内到end之间
     */
    public List<MenstruationModel> getMTModelEndList(long start, long end) {
        // The lower bound is exclusive and 15 DAY steps before start, so a period that began late
        // last month can still be ended this month.
        return query(" where begin_time > " + (start - DAY * LIMIT) + " and begin_time < " + end);
    }

    /**
     * 姨妈来了：time在某记录之前且该记录在15天内结束，则该记录改为从time开始；
     * time与所有记录开始时间相隔都不少于15天，则新增一条；否则返回false
     */
    public boolean updateYiMaComeTime(long date, List<MenstruationModel> list, long time, MenstruationCycle mc) {
        for (MenstruationModel m : list) {
            // A new start earlier than an existing period is merged into it when the gap to that
            // period's end is under 15; records are checked in start order and the first match
            // wins.
            if (time < m.getBeginTime() && days(time, m.getEndTime()) < LIMIT) {
                // begin_time is the key, so the old row must be removed before saving under the
                // new start; end time, cycle and duration carry over unchanged.
                DelMTStartTime(m.getBeginTime());
                m.setBeginTime(time);
                m.setDate(date);
                setMTModel(m);
                return true;
            }
        }
        for (MenstruationModel m : list) {
            // Math.abs makes the rule apply on both sides: a start 9 days before or after an
            // existing start is refused.
            if (Math.abs(days(time, m.getBeginTime())) < LIMIT) {
                return false;
            }
        }
        // No conflict: a fresh period of the configured length is stored.
        insertOneMT(time, date, mc);
        return true;
    }

    /**
     * 姨妈走了：在time之前15天内开始的记录，结束时间改为time
     */
    public void updateMTEndTime(long time, List<MenstruationModel> list) {
        // Walks from the latest start backwards, so the most recent period in range gets the end;
        // at most one row is changed, and only its end_time column.
        for (int i = list.size() - 1; i >= 0; i--) {
            long d = days(list.get(i).getBeginTime(), time);
            // d must be positive and under 15: d = 0 or d = 15 changes nothing.
            if (d > 0 && d < LIMIT) {
                ContentValues cv = new ContentValues();
                cv.put("end_time", time);
                helper.getWritableDatabase().update("mt_model", cv,
                        "begin_time = " + list.get(i).getBeginTime(), null);
                return;
            }
        }
    }

    /**
     * 删除从time开始的记录
     */
    public void DelMTStartTime(long time) {
        helper.getWritableDatabase().delete("mt_model", "begin_time = " + time, null);
    }

    /**
     * time是否可选择姨妈来了：在某记录开始后15天内为false（此时选择姨妈走了）
     */
    public boolean isYimaCome(long time) {
        // Scans all stored periods on every call; any start with 0 < d < 15 means the day falls
        // inside a period, so the leaving action is offered instead.
        for (MenstruationModel m : getMTModelList(0, 0)) {
            long d = days(m.getBeginTime(), time);
            if (d > 0 && d < LIMIT) {
                return false;
            }
        }
        return true;
    }

    public void setPapa(long time, int type) {
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("type", type);
        // time is the primary key, so marking the same time again replaces its type instead of
        // adding a second row.
        helper.getWritableDatabase().insertWithOnConflict("papa", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removePapa(long time) {
        helper.getWritableDatabase().delete("papa", "time = " + time, null);
    }

    /**
     * [start,end)内记录了啪啪的日期
     */
    public List<Long> getPapaList(long start, long end) {
        List<Long> list = new ArrayList<Long>();
        // Half-open range: start included, end excluded, so adjacent months never share a mark.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select time from papa where time >= " + start + " and time < " + end, null);
        while (c.moveToNext()) {
            list.add(c.getLong(0));
        }
        c.close();
        return list;
    }

    /**
     * Builds the select from COLUMNS plus the given where clause and always sorts by start time
     * ascending.
     */
    private List<MenstruationModel> query(String where) {
        List<MenstruationModel> list = new ArrayList<MenstruationModel>();
        Cursor c = helper.getReadableDatabase().rawQuery(COLUMNS + where + " order by begin_time", null);
        while (c.moveToNext()) {
            MenstruationModel m = new MenstruationModel();
            m.setBeginTime(c.getLong(0));
            m.setEndTime(c.getLong(1));
            m.setDate(c.getLong(2));
            m.setCycle(c.getInt(3));
            m.setDurationDay(c.getInt(4));
            // Every row read from the table is a recorded period.
            m.setCon(true);
            list.add(m);
        }
        c.close();
        return list;
    }

    /**
     * 数据库
     */
    private static class DBHelper extends SQLiteOpenHelper {
        /**
         * Each entry is a table name followed by its column list; onUpgrade relies on the name
         * ending at the first space.
         */
        private static final String[] TABLES = {
                "mt_cycle (number INTEGER, cycle INTEGER)",
                "mt_model (begin_time INTEGER PRIMARY KEY, end_time INTEGER, date INTEGER, cycle INTEGER, duration_day INTEGER)",
                "papa (time INTEGER PRIMARY KEY, type INTEGER)"};

        DBHelper(Context context) {
            // Schema version 1; raising it makes the helper run onUpgrade.
            super(context, "menstruation.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String t : TABLES) {
                db.execSQL("create table if not exists " + t);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String t : TABLES) {
                // substring up to the first space yields the bare table name, e.g. mt_cycle.
                db.execSQL("drop table if exists " + t.substring(0, t.indexOf(' ')));
            }
            // Upgrading drops every table and recreates it empty, discarding all stored settings,
            // periods and marks.
            onCreate(db);
        }
    }
}
