/*
 * Leap-year test by Gregorian rules: 2000 and 2024 pass, 1900 fails.
 */
package com.dorlavia.nnanquanqi.utils;

/**
 * 日期工具
 */
public class DataUtils {

    // 是否闰年
    public static boolean isRunNian(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
}
