/*
 * Pairs the period length in days (number) with the full cycle length in days; MenstruationDao
 * falls back to 5 and 28 when nothing is stored.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 月经周期设置：经期天数与周期天数
 */
public class MenstruationCycle {
    private int number;// 经期天数
    private int cycle;// 周期天数

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }
}
