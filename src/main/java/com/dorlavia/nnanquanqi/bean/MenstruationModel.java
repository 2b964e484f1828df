/*
 * Describes one period as millisecond timestamps for its first and last day, plus its cycle and
 * length in days. MenstruationDao sets con to true for every row it reads from the database, while
 * a bean built in memory keeps false unless set.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 一次月经记录（或推算）
 */
public class MenstruationModel {
    private long date;// 所在月份的1号
    private long beginTime;// 开始时间
    /**
     * insertOneMT sets it to the start plus (durationDay - 1) days, so a 5-day period ends 4 days
     * after beginTime.
     */
    private long endTime;// 结束时间
    private int cycle;// 周期天数
    private int durationDay;// 经期天数
    private boolean con;// true为已记录，false为推算

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getDurationDay() {
        return durationDay;
    }

    public void setDurationDay(int durationDay) {
        this.durationDay = durationDay;
    }

    public boolean isCon() {
        return con;
    }

    public void setCon(boolean con) {
        this.con = con;
    }
}
