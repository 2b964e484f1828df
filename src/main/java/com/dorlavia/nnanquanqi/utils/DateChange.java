/*
 * Turns date text into epoch milliseconds using a caller-given pattern, and counts whole days
 * between two such values.
 */
package com.dorlavia.nnanquanqi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期字符串转时间戳
 */
public class DateChange {
    /**
     * 86,400,000 milliseconds.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;

    // 按格式解析为毫秒时间戳,解析失败返回0
    public static long dateTimeStamp(String text, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Only a ParseException is turned into 0. A null text or an invalid pattern still
            // throws.
            return sdf.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // 两个零点时间相差的天数（四舍五入，避开夏令时）
    public static long days(long from, long to) {
        return Math.round((to - from) / (double) DAY);
    }
}
