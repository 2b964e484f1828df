package com.dorlavia.nnanquanqi.bean;

/**
 * 日历中一天的显示数据
 */
public class DateCardModel {
    public int date;// 几号
    public int type;// 0非本月 1月经 3安全期 4易孕期 5排卵日 6无数据
    public int countDay;// 所处阶段的第几天
    public int cycle;// 经期天数
    public String hintString;// 距下次月经的提示
    public boolean isyc;// 是否为推算的月经
    public boolean isShowPapa;// 是否记录了啪啪
    public boolean istoMonth;// 是否为本月
    public boolean isToday;// 是否为今天
    public boolean isClick;// 是否选中
    public boolean isFuture;// 是否为未来日期
}
