/*
 * Converts the moment held in a Calendar to a lunar date string. It reads the month, day and leap
 * flag from an ICU ChineseCalendar and maps them through the three name tables.
 */
package com.cyretor.lock;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历日期：由 android.icu 的 ChineseCalendar 换算，如 "农历冬月初十"、"农历闰二月初一"。
 */
public class LunarUtil {

    /**
     * Indexed by ChineseCalendar.MONTH, which is 0-based, so index 0 is the first month and index
     * 11 is the last.
     */
    private static final String[] MONTHS = {
            "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"
    };
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    public static String getLunarDate(Calendar calendar) {
        ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
        int month = lunar.get(ChineseCalendar.MONTH); // 0 = 正月
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return "农历" + leap + MONTHS[month] + "月" + dayName(day);
    }

    private static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        // Days ending in zero are handled above because day % 10 - 1 would be -1 for them; for
        // example, day 21 gives TENS[2] + DIGITS[0], "廿一", and day 11 gives "十一".
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
