/*
 * Date helpers built on SimpleDateFormat in Locale.CHINA and the default Calendar. month turns a
 * yyyy-MM string into the first day of that month, and the title, day-list and month-step helpers
 * all start from it. A new formatter is made on each call, so no formatter state is shared between
 * callers.
 */
package com.example.tjhd.project_details.attendance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具：年月为 "yyyy-MM"，日期为 "yyyy-MM-dd"（与接口的停工、报工日期一致）
 */
public class DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1.
     */
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    //年月的第一天
    private static Calendar month(String yearsMoon) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(yearsMoon));
        } catch (ParseException e) {
            // An unparsable string falls back to the first day of the current month. In that case
            // the time of day stays at now instead of midnight.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    //当前年月
    public static String newYearsMoon() {
        return format("yyyy-MM", new Date());
    }

    //标题显示，如 "2024-05" 为 "2024年05月"
    public static String changeYearsMoon(String yearsMoon) {
        return format("yyyy年MM月", month(yearsMoon).getTime());
    }

    //当月全部日期
    public static List<String> getMonthFullDay(String yearsMoon) {
        Calendar calendar = month(yearsMoon);
        List<String> days = new ArrayList<>();
        // Handles short months and leap years. For example, "2024-02" gives 29 days and "2023-02"
        // gives 28.
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= max; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            days.add(format("yyyy-MM-dd", calendar.getTime()));
        }
        return days;
    }

    //星期几，如 getWeek("2024-05-01", "周") 为 "周三"
    public static String getWeek(String date, String prefix) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // An unparsable date gives an empty string, not the prefix alone.
            return "";
        }
        return prefix + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isToday(String date) {
        return format("yyyy-MM-dd", new Date()).equals(date);
    }

    //上个月
    public static String getLastMonth(String yearsMoon) {
        return addMonth(yearsMoon, -1);
    }

    //下个月（下一个月按钮）
    public static String getNextMonth(String yearsMoon) {
        return addMonth(yearsMoon, 1);
    }

    private static String addMonth(String yearsMoon, int amount) {
        Calendar calendar = month(yearsMoon);
        // Calendar carries the change across years. For example, "2024-01" minus one month gives
        // "2023-12", and "2024-12" plus one gives "2025-01".
        calendar.add(Calendar.MONTH, amount);
        return format("yyyy-MM", calendar.getTime());
    }

    //去掉秒，如 "2024-05-01 10:20:30" 为 "2024-05-01 10:20"；不是这个格式（如 ""）时原样返回
    public static String DeleteSeconds(String time) {
        try {
            // Re-formatting the parsed Date drops the seconds. Any text that fails to parse is
            // returned unchanged by the catch.
            return format("yyyy-MM-dd HH:mm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    //今天，如 "2024-05-01"
    public static String getNowDate() {
        return format("yyyy-MM-dd", new Date());
    }
}
