/*
 * Checks DateUtils month arithmetic on yyyy-MM strings: stepping a month back or forward across a
 * year end, the Chinese year-month title, every day of a month as yyyy-MM-dd, and the weekday
 * character of a date.
 */
package com.example.tjhd.project_details.attendance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/** The month arithmetic the stop-work calendar rests on. */
public class DateUtilsTest {
    @Test
    public void monthsTurnAcrossTheYearEnd() {
        assertEquals("2023-12", DateUtils.getLastMonth("2024-01"));
        assertEquals("2025-01", DateUtils.getNextMonth("2024-12"));
        assertEquals("2024年12月", DateUtils.changeYearsMoon("2024-12"));
    }

    @Test
    public void monthDaysAndTheirWeekdays() {
        List<String> days = DateUtils.getMonthFullDay("2024-02");
        // February 2024 is a leap month, so the list holds 29 days, running from the 1st at index
        // 0 to the 29th at index 28.
        assertEquals(29, days.size());
        assertEquals("2024-02-01", days.get(0));
        assertEquals("2024-02-29", days.get(28));
        assertEquals("四", DateUtils.getWeek("2024-02-01", ""));
        assertEquals("日", DateUtils.getWeek("2024-09-01", ""));
    }
}
