/*
 * Checks LunarUtil's formatting against known conversions, including a leap month, a thirtieth
 * day, the first and twelfth months, and both the 廿 and 二十 day forms.
 */
package com.cyretor.lock;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarUtilTest {

    private static String lunar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, so only the fields set below count; month is
        // taken 1-based and converted to Calendar's 0-based month, and the time is noon.
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return LunarUtil.getLunarDate(calendar);
    }

    @Test
    public void knownDates() {
        assertEquals("农历冬月初十", lunar(2026, 12, 18));
        assertEquals("农历闰二月初一", lunar(2023, 3, 22));
        assertEquals("农历二月三十", lunar(2023, 3, 21));
        assertEquals("农历正月初一", lunar(2024, 2, 10));
        assertEquals("农历腊月廿九", lunar(2025, 1, 28));
        assertEquals("农历八月十五", lunar(2024, 9, 17));
        assertEquals("农历五月二十", lunar(2024, 6, 25));
    }
}
